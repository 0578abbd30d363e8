// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: one laid-out line of text.
package net.minecraft.util;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) implements FormattedText {
    @Override public String getString() { return text; }

    @Override public Style getStyle() { return style; }
}
