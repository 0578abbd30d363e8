// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    /**
     * Only plain air counts, while Minecraft also counts cave and void air.
     */
    public boolean isAir() { return block == net.minecraft.world.level.block.Blocks.AIR; }
}
