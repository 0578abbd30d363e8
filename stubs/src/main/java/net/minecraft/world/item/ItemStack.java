// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, its count and its damage.
package net.minecraft.world.item;

/**
 * setDamageValue stores any number, unlike Minecraft, which clamps the damage to between 0 and the
 * maximum damage.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public boolean isDamageableItem() { return item.maxDamage() > 0; }

    public int getMaxDamage() { return item.maxDamage(); }

    public int getDamageValue() { return damage; }

    public void setDamageValue(int damage) { this.damage = damage; }

    public int getCount() { return count; }
}
