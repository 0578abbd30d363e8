// Stand-in for Minecraft's net.minecraft.client.gui.Gui as far as it holds the open screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** Opens a screen (null: back to the game); the old one is told it was removed. */
    public void setScreen(Screen s) {
        Screen old = screen;
        if (old != null && old != s) old.removed();
        screen = s;
        if (s != null) {
            minecraft.mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            Window w = minecraft.getWindow();
            s.init(w.getGuiScaledWidth(), w.getGuiScaledHeight());
        } else {
            minecraft.mouseHandler.grabMouse();
        }
    }
}
