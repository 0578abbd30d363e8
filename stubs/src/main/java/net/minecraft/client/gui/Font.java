// Stand-in for Minecraft's net.minecraft.client.gui.Font: measures and wraps text in GUI units with
// one plain Java2D font (the game's glyphs are not here; the font a style names is not looked at).
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awt);
        g.dispose();
    }

    public int width(String text) { return metrics.stringWidth(text); }

    public int width(FormattedText text) { return width(text.getString()); }

    /** Breaks the text into lines of at most maxWidth, at spaces where it can. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            String next = line.length() == 0 ? word : line + " " + word;
            // A single word wider than maxWidth stays whole and overflows here, while the game
            // breaks such a word.
            if (width(next) > maxWidth && line.length() > 0) {
                lines.add(new FormattedCharSequence(line.toString(), text.getStyle()));
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(next);
            }
        }
        lines.add(new FormattedCharSequence(line.toString(), text.getStyle()));
        return lines;
    }
}
