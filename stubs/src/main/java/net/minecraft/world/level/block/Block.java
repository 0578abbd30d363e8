// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block type with its id.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final BlockState defaultState = new BlockState(this);

    public Block(Identifier id) { this.id = id; }

    public BlockState defaultBlockState() { return defaultState; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
