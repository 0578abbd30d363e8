// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: the main picture and camera.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final RenderTarget mainRenderTarget;
    private final Camera mainCamera;

    public GameRenderer(Minecraft minecraft, RenderTarget target) {
        this.mainRenderTarget = target;
        this.mainCamera = new Camera(minecraft);
    }

    public RenderTarget mainRenderTarget() { return mainRenderTarget; }

    public Camera mainCamera() { return mainCamera; }
}
