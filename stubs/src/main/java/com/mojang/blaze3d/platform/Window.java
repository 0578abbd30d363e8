// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window: the game window's size in pixels,
// its GUI scale (chosen as the game's "auto" does).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width, height, guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int s = 1;
        while (width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        this.guiScale = s;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return (width + guiScale - 1) / guiScale; }

    public int getGuiScaledHeight() { return (height + guiScale - 1) / guiScale; }
}
