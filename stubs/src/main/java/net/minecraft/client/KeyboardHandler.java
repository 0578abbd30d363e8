// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler: passes key presses and typed
// characters to the open screen or, in game, to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    public static final int RELEASE = 0, PRESS = 1, REPEAT = 2;

    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * The window argument is ignored here, whereas the game's KeyboardHandler drops events that
     * come from any window other than its own.
     */
    public void keyPress(long window, int action, KeyEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (action != RELEASE) screen.keyPressed(event);
            return;
        }
        InputConstants.Key key = InputConstants.Type.KEYBOARD.getOrCreate(event.key());
        KeyMapping.set(key, action != RELEASE);
        if (action == PRESS) KeyMapping.click(key);
    }

    public void charTyped(long window, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.charTyped(event);
    }
}
