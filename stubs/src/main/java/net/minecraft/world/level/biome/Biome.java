// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: only named through its key.
package net.minecraft.world.level.biome;

public final class Biome {
}
