// Stand-in for Xaero's Minimap's MinimapWorldManager: one MinimapWorld per dimension, the current one
// being the dimension the client is in.
package xaero.hud.minimap.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MinimapWorldManager {
    private final Map<ResourceKey<Level>, MinimapWorld> worlds = new HashMap<>();

    public MinimapWorld getCurrentWorld() {
        var level = Minecraft.getInstance().level;
        return level == null ? null : worlds.computeIfAbsent(level.dimension(), MinimapWorld::new);
    }
}
