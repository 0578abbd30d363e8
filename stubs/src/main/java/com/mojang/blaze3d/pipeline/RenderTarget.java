// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget: the picture a frame is drawn
// into, here a plain Java2D image.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public final class RenderTarget {
    public final int width, height;
    private final BufferedImage image;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() { return image; }
}
