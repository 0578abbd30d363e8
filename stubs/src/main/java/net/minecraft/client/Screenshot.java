// Stand-in for Minecraft's net.minecraft.client.Screenshot: writes the frame as a PNG into
// <game folder>/screenshots.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(File gameDirectory, String name, RenderTarget target, int downscale, Consumer<Component> callback) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            // The downscale argument is ignored; the image is saved at full size.
            ImageIO.write(target.image(), "png", file);
            callback.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            Minecraft.LOGGER.warn("Couldn't save screenshot", e);
            callback.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
