// Stand-in for Minecraft's net.minecraft.world.level.Level: a dimension with blocks set by code
// (air everywhere else) and one biome.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private static final Identifier DIMENSION = Identifier.withDefaultNamespace("dimension");
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public Level(ResourceKey<Level> dimension, String biome) {
        this.dimension = dimension;
        this.biome = new Holder.Reference<>(ResourceKey.create(Identifier.withDefaultNamespace("worldgen/biome"),
                Identifier.parse(biome)), new Biome());
    }

    public ResourceKey<Level> dimension() { return dimension; }

    /**
     * The position is ignored and the one biome is returned, unlike Minecraft, which looks the
     * biome up there.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * The flags are ignored and the result is always true, unlike Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        return true;
    }

    /**
     * Always true here, while Minecraft answers true only for loaded chunks.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }
}
