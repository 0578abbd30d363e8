// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage: an ARGB image in memory.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    /**
     * The clear flag is ignored here, so the pixel array always starts zeroed, while the game's
     * NativeImage leaves its new memory uncleared when clear is false.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage b = ImageIO.read(in);
        if (b == null) throw new IOException("Not an image");
        NativeImage img = new NativeImage(b.getWidth(), b.getHeight(), false);
        b.getRGB(0, 0, img.width, img.height, img.pixels, 0, img.width);
        return img;
    }

    public static NativeImage read(byte[] bytes) throws IOException { return read(new ByteArrayInputStream(bytes)); }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        return y * width + x;
    }

    public int getPixel(int x, int y) { return pixels[index(x, y)]; }

    public void setPixel(int x, int y, int argb) { pixels[index(x, y)] = argb; }

    public void fillRect(int x, int y, int w, int h, int argb) {
        for (int yy = y; yy < y + h; yy++) for (int xx = x; xx < x + w; xx++) setPixel(xx, yy, argb);
    }

    /** The pixels, row by row (for the stand-in texture upload). */
    public int[] getPixels() { index(0, 0); return pixels; }

    @Override public void close() { pixels = null; }
}
