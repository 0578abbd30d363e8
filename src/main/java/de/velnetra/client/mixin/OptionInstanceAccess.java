/*
 * Gives write access to an option's private stored value field through a generated Mixin accessor.
 */
package de.velnetra.client.mixin;

import net.minecraft.client.OptionInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for the option's stored value.
 */
@Mixin(OptionInstance.class)
public interface OptionInstanceAccess {
    @Accessor("value")
    void cfg$setValue(Object value);
}
