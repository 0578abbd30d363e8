// Stand-in for Minecraft's net.minecraft.network.chat.Component: literal or translated text with a
// style; translations come from the loaded language.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class Component implements FormattedText {
    private final String text;
    private final String key;
    private final Style style;

    private Component(String text, String key, Style style) {
        this.text = text;
        this.key = key;
        this.style = style;
    }

    public static Component literal(String text) { return new Component(text, null, Style.EMPTY); }

    public static Component translatable(String key) { return new Component(null, key, Style.EMPTY); }

    public static Component empty() { return literal(""); }

    /**
     * Replaces the whole style and returns a copy; the game merges into this component.
     */
    public Component withStyle(Style style) { return new Component(text, key, style); }

    @Override public Style getStyle() { return style; }

    @Override
    public String getString() { return key == null ? text : Language.getInstance().getOrDefault(key); }

    @Override public String toString() { return getString(); }
}
