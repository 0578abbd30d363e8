// Stand-in for Xaero's Minimap's HUD module: has a session while the client is in a world.
package xaero.hud.minimap.module;

import net.minecraft.client.Minecraft;

public class MinimapModule {
    private MinimapSession session;

    public MinimapSession getCurrentSession() {
        if (Minecraft.getInstance().level == null) return null;
        if (session == null) session = new MinimapSession();
        return session;
    }
}
