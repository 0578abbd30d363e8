// Stand-in for Minecraft's net.minecraft.client.renderer.state.LightmapRenderState: what a frame's
// lightmap is built from.
package net.minecraft.client.renderer.state;

import org.joml.Vector3fc;

public class LightmapRenderState {
    public float nightVisionEffectIntensity;
    public Vector3fc nightVisionColor;
    public float darknessEffectScale;
}
