// Stand-in for Xaero's Minimap's BuiltInHudModules.
package xaero.hud.minimap;

import xaero.hud.minimap.module.MinimapModule;

public final class BuiltInHudModules {
    private BuiltInHudModules() {}

    public static final MinimapModule MINIMAP = new MinimapModule();
}
