// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only the button click of the game's sounds.
 */
public final class SoundEvents {
    private SoundEvents() {}

    private static final Identifier ID = Identifier.withDefaultNamespace("ui.button.click");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(
            ResourceKey.create(Identifier.withDefaultNamespace("sound_event"), ID), new SoundEvent(ID));
}
