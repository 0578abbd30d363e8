// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture: a texture drawn
// from an image in memory; changes show only after upload().
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage image;

    public DynamicTexture(Supplier<String> label, NativeImage image) { this.image = image; }

    public void upload() { store(image.getPixels().clone(), image.getWidth(), image.getHeight()); }
}
