// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: the main picture, camera
// and the lightmap state a frame in a world extracted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.LightmapRenderState;

public class GameRenderer {
    private final RenderTarget mainRenderTarget;
    private final Camera mainCamera;
    private final LightmapRenderStateExtractor lightmapExtractor = new LightmapRenderStateExtractor();
    private final LightmapRenderState lightmapState = new LightmapRenderState();

    public GameRenderer(Minecraft minecraft, RenderTarget target) {
        this.mainRenderTarget = target;
        this.mainCamera = new Camera(minecraft);
    }

    public RenderTarget mainRenderTarget() { return mainRenderTarget; }

    public Camera mainCamera() { return mainCamera; }

    public void extractLightmap(float partialTicks) { lightmapExtractor.extract(lightmapState, partialTicks); }

    public LightmapRenderState lightmapState() { return lightmapState; }
}
