// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

/**
 * Holds only these blocks, each with a single state and no properties, unlike Minecraft's Blocks.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = of("air");
    public static final Block IRON_ORE = of("iron_ore");
    public static final Block DEEPSLATE_IRON_ORE = of("deepslate_iron_ore");
    public static final Block GOLD_ORE = of("gold_ore");
    public static final Block DEEPSLATE_GOLD_ORE = of("deepslate_gold_ore");
    public static final Block REDSTONE_ORE = of("redstone_ore");
    public static final Block DEEPSLATE_REDSTONE_ORE = of("deepslate_redstone_ore");
    public static final Block LAPIS_ORE = of("lapis_ore");
    public static final Block DEEPSLATE_LAPIS_ORE = of("deepslate_lapis_ore");
    public static final Block DIAMOND_ORE = of("diamond_ore");
    public static final Block DEEPSLATE_DIAMOND_ORE = of("deepslate_diamond_ore");
    public static final Block ANCIENT_DEBRIS = of("ancient_debris");

    private static Block of(String path) { return new Block(Identifier.withDefaultNamespace(path)); }
}
