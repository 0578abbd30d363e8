// Stand-in for Minecraft's net.minecraft.world.item.Item: an item type with its durability.
package net.minecraft.world.item;

public record Item(String id, int maxDamage) {
}
