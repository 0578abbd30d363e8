// Stand-in for Minecraft's net.minecraft.client.renderer.LightmapRenderStateExtractor: fills the
// lightmap state from the player's effects each frame (the stand-in player has none). Nothing here
// renders the world, so the host does not call it; the lightmap mixin targets its extract method.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.LightmapRenderState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class LightmapRenderStateExtractor {
    public static final Vector3fc WHITE = new Vector3f(1.0F, 1.0F, 1.0F);

    public void extract(LightmapRenderState state, float partialTicks) {
        state.nightVisionEffectIntensity = 0.0F;
        state.nightVisionColor = WHITE;
        state.darknessEffectScale = 0.0F;
    }
}
