// Stand-in for Minecraft's net.minecraft.client.OptionInstance, as Mixin leaves it: the mod's
// accessor OptionInstanceAccess is merged in.
package net.minecraft.client;

import de.velnetra.client.mixin.OptionInstanceAccess;

public final class OptionInstance<T> implements OptionInstanceAccess {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    public T get() { return value; }

    @SuppressWarnings("unchecked")
    @Override
    public void cfg$setValue(Object value) { this.value = (T) value; }
}
