// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor: draws into the frame's
// image with Java2D, in GUI units (the window's GUI scale times the pose): rectangles, gradients,
// text, textured blits tinted by colour, scissor and tooltips. As in the game,
// what a frame extracts is drawn at its end (finish), so textures uploaded during the frame show.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.cursor.CursorType;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final Minecraft minecraft;
    private final BufferedImage image;
    private final int[] pixels;
    private final Graphics2D g;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private List<Component> tooltip;
    private int tooltipX, tooltipY;
    private final List<Runnable> steps = new ArrayList<>();

    public GuiGraphicsExtractor(Minecraft minecraft, RenderTarget target) {
        this.minecraft = minecraft;
        this.image = target.image();
        this.pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        this.g = image.createGraphics();
        this.scale = minecraft.getWindow().getGuiScale();
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public Matrix3x2fStack pose() { return pose; }

    /** GUI units under the current pose to window pixels. */
    private AffineTransform transform() {
        Matrix3x2f m = pose;
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21()));
        return t;
    }

    /** Queues a drawing step under the pose and scissor of now; finish() runs the steps in order. */
    private void draw(Runnable step) {
        AffineTransform t = transform();
        Rectangle clip = scissors.peek();
        steps.add(() -> {
            g.setTransform(new AffineTransform());
            g.setClip(clip);
            g.setTransform(t);
            step.run();
        });
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draw(() -> {
            g.setColor(new Color(color, true));
            g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
        });
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        draw(() -> {
            g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
            g.fill(new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1));
        });
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return;
        draw(() -> {
            g.setFont(font.awt);
            int baseline = y + font.metrics.getAscent() - 1;
            if (shadow) {
                g.setColor(new Color((color & 0xFF000000) | ((color >> 2) & 0x3F3F3F), true));
                g.drawString(text, x + 1, baseline + 1);
            }
            g.setColor(new Color(color, true));
            g.drawString(text, x, baseline);
        });
    }

    /** The text's own style colour, where it has one, stands in for the given colour. */
    public void text(Font font, FormattedText text, int x, int y, int color, boolean shadow) {
        Integer own = text.getStyle().getColor();
        // Only the style's colour is used; bold, italic, underline and the like are not drawn,
        // unlike the game's font renderer.
        text(font, text.getString(), x, y, own == null ? color : (color & 0xFF000000) | own, shadow);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Items have no art here: a plain placeholder square. */
    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x + 1, y + 1, x + 15, y + 15, 0xFF9A9AA8);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setComponentTooltipForNextFrame(font, List.of(text), x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = lines;
        tooltipX = x;
        tooltipY = y;
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        AffineTransform t = transform();
        Point2D a = t.transform(new Point2D.Float(x1, y1), null), b = t.transform(new Point2D.Float(x2, y2), null);
        Rectangle r = new Rectangle((int) Math.floor(a.getX()), (int) Math.floor(a.getY()),
                (int) Math.ceil(b.getX() - a.getX()), (int) Math.ceil(b.getY() - a.getY()));
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    /**
     * Disabling with no scissor open throws NoSuchElementException from the deque, where the game
     * throws IllegalStateException for the scissor stack underflow.
     */
    public void disableScissor() { scissors.pop(); }

    /** There is no mouse pointer to shape here. */
    public void requestCursor(CursorType cursor) {}

    /** Later drawing goes on top; here it already does. */
    public void nextStratum() {}

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight, int color) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, color);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a texture stretched to width × height, tinted by color. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        // The pipeline argument is ignored: every blit here blends source over destination, where
        // in the game the pipeline decides how the texture is blended.
        AffineTransform t = transform();
        Rectangle clip = scissors.peek();
        steps.add(() -> blit(texture, t, clip, x, y, u, v, width, height, regionWidth, regionHeight, color));
    }

    /** A blit as finish() draws it, from the texture as last uploaded. */
    private void blit(Identifier texture, AffineTransform t, Rectangle clip, int x, int y, float u, float v, int width,
                      int height, int regionWidth, int regionHeight, int color) {
        AbstractTexture tex = minecraft.getTextureManager().getTexture(texture);
        int[] src = tex == null ? null : tex.pixels();
        if (src == null || width <= 0 || height <= 0) return;
        Point2D a = t.transform(new Point2D.Float(x, y), null), b = t.transform(new Point2D.Float(x + width, y + height), null);
        double dx0 = Math.min(a.getX(), b.getX()), dy0 = Math.min(a.getY(), b.getY());
        double dw = Math.abs(b.getX() - a.getX()), dh = Math.abs(b.getY() - a.getY());
        Rectangle area = new Rectangle((int) Math.round(dx0), (int) Math.round(dy0),
                (int) Math.round(dx0 + dw) - (int) Math.round(dx0), (int) Math.round(dy0 + dh) - (int) Math.round(dy0));
        area = area.intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        if (clip != null) area = area.intersection(clip);
        if (area.isEmpty()) return; // wholly outside the picture or the scissor
        int ta = color >>> 24, tr = (color >> 16) & 255, tg = (color >> 8) & 255, tb = color & 255;
        int first = src[(int) v * tex.width() + (int) u];
        if (uniform(tex, (int) u, (int) v, regionWidth, regionHeight, first)) {
            // One colour stretched (a filled rectangle): Java2D's own fill is much faster.
            g.setTransform(new AffineTransform());
            g.setClip(area);
            g.setColor(new Color(((first >>> 24) * ta / 255) << 24 | ((first >> 16 & 255) * tr / 255) << 16
                    | ((first >> 8 & 255) * tg / 255) << 8 | (first & 255) * tb / 255, true));
            g.fill(area);
            return;
        }
        int[] column = new int[area.width];
        for (int px = 0; px < area.width; px++)
            column[px] = (int) Math.min(tex.width() - 1, u + (area.x + px + 0.5 - dx0) / dw * regionWidth);
        for (int py = area.y; py < area.y + area.height; py++) {
            int row = (int) Math.min(tex.height() - 1, v + (py + 0.5 - dy0) / dh * regionHeight) * tex.width();
            for (int px = 0; px < area.width; px++) {
                int s = src[row + column[px]];
                int sa = (s >>> 24) * ta / 255;
                if (sa == 0) continue;
                int sr = (s >> 16 & 255) * tr / 255, sg = (s >> 8 & 255) * tg / 255, sb = (s & 255) * tb / 255;
                int i = py * image.getWidth() + area.x + px, d = pixels[i], da = d >>> 24;
                if (sa == 255 || da == 0) { pixels[i] = sa << 24 | sr << 16 | sg << 8 | sb; continue; }
                int k = 255 - sa;
                if (da == 255) { // source over an opaque destination, the usual case
                    pixels[i] = 0xFF000000 | (sr * sa + (d >> 16 & 255) * k) / 255 << 16
                            | (sg * sa + (d >> 8 & 255) * k) / 255 << 8 | (sb * sa + (d & 255) * k) / 255;
                    continue;
                }
                k = da * k / 255;
                int oa = sa + k;
                pixels[i] = oa << 24 | (sr * sa + (d >> 16 & 255) * k) / oa << 16
                        | (sg * sa + (d >> 8 & 255) * k) / oa << 8 | (sb * sa + (d & 255) * k) / oa;
            }
        }
    }

    private static boolean uniform(AbstractTexture tex, int u, int v, int w, int h, int argb) {
        if (w * h > 16) return false;
        for (int y = v; y < v + h; y++)
            for (int x = u; x < u + w; x++) if (tex.pixels()[y * tex.width() + x] != argb) return false;
        return true;
    }

    /** End of frame: the tooltip on top, then everything is drawn. */
    public void finish() {
        if (tooltip != null) {
            pose.identity();
            scissors.clear();
            Font font = minecraft.font;
            int w = 0;
            for (Component c : tooltip) w = Math.max(w, font.width(c));
            // The tooltip is placed at a fixed offset as a plain dark box, without being moved
            // back inside the screen near an edge and without the game's framed background.
            int x = tooltipX + 12, y = tooltipY - 12, h = tooltip.size() * 10;
            fill(x - 3, y - 3, x + w + 3, y + h + 1, 0xF0100010);
            for (int i = 0; i < tooltip.size(); i++) text(font, tooltip.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        }
        steps.forEach(Runnable::run);
        g.dispose();
    }
}
