// Stand-in for Xaero's Minimap's MinimapSession: the minimap's state while a world is open.
package xaero.hud.minimap.module;

import xaero.hud.minimap.world.MinimapWorldManager;
import xaero.hud.minimap.world.MinimapWorldManagerIO;

public class MinimapSession {
    private final MinimapWorldManager worldManager = new MinimapWorldManager();
    private final MinimapWorldManagerIO worldManagerIO = new MinimapWorldManagerIO();

    public MinimapWorldManager getWorldManager() { return worldManager; }

    public MinimapWorldManagerIO getWorldManagerIO() { return worldManagerIO; }
}
