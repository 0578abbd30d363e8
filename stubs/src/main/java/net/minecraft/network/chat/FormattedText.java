// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: text that can be measured.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    /** The style the whole text is drawn with. */
    default Style getStyle() { return Style.EMPTY; }
}
