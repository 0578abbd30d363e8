// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's side of a level,
// which knows the world seed.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final long seed;

    public ServerLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, "plains");
        this.seed = seed;
    }

    public long getSeed() { return seed; }
}
