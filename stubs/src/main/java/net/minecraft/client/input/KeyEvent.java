// Stand-in for Minecraft's net.minecraft.client.input.KeyEvent: a key with its scancode and modifiers.
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public record KeyEvent(int key, int keycode, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & InputConstants.MOD_SHIFT) != 0; }
}
