// Stand-in for Minecraft's net.minecraft.client.gui.screens.options.controls.KeyBindsScreen: the
// controls screen; closing it returns to the screen that opened it.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;

    /**
     * Options is ignored here, while the game's screen lists its key mappings.
     */
    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(lastScreen); }
}
