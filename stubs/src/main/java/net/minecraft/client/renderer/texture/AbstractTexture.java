// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: what the "GPU"
// holds of a texture (the pixels last uploaded).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    private int[] pixels;
    private int width, height;

    protected void store(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    /** ARGB rows, or null before the first upload. */
    public int[] pixels() { return pixels; }

    public int width() { return width; }

    public int height() { return height; }
}
