// Stand-in for Minecraft's net.minecraft.world.item.Items: a few items with their durability.
package net.minecraft.world.item;

/**
 * Holds only five items, unlike Minecraft's Items, which declares every item.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = new Item("minecraft:air", 0);
    public static final Item TORCH = new Item("minecraft:torch", 0);
    public static final Item DIAMOND_HELMET = new Item("minecraft:diamond_helmet", 363);
    public static final Item IRON_CHESTPLATE = new Item("minecraft:iron_chestplate", 240);
    public static final Item LEATHER_BOOTS = new Item("minecraft:leather_boots", 65);
}
