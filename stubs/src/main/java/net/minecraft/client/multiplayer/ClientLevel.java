// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the level the client shows;
// the chunks within view distance of the player count as loaded.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, String biome) { super(dimension, biome); }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        int d = mc.options.renderDistance().get();
        return Math.abs(chunkX - (mc.player.getBlockX() >> 4)) <= d && Math.abs(chunkZ - (mc.player.getBlockZ() >> 4)) <= d;
    }
}
