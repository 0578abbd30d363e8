// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: there is no sound device here,
// so it plays nothing.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /**
     * Plays nothing here; Minecraft plays the sound.
     */
    public void play(SoundInstance sound) {}
}
