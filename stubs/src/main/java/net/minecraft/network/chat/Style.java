// Stand-in for Minecraft's net.minecraft.network.chat.Style: the font and colour of a text.
package net.minecraft.network.chat;

public record Style(FontDescription font, Integer color) {
    public static final Style EMPTY = new Style(null, null);

    public Style withFont(FontDescription font) { return new Style(font, color); }

    public Style withColor(int rgb) { return new Style(font, rgb & 0xFFFFFF); }

    public Integer getColor() { return color; }
}
