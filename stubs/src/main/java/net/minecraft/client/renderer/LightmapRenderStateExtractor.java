// Stand-in for Minecraft's net.minecraft.client.renderer.LightmapRenderStateExtractor: fills the
// lightmap state from the player's effects each frame in a world (the stand-in player has none).
// As Mixin leaves it: extract ends by running LightmapMixin's handler (TAIL).
package net.minecraft.client.renderer;

import de.velnetra.client.mixin.LightmapMixin;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.state.LightmapRenderState;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class LightmapRenderStateExtractor {
    public static final Vector3fc WHITE = new Vector3f(1.0F, 1.0F, 1.0F);
    private static final LightmapMixin MIXIN = new LightmapMixin() {};

    public void extract(LightmapRenderState state, float partialTicks) {
        state.nightVisionEffectIntensity = 0.0F;
        state.nightVisionColor = WHITE;
        state.darknessEffectScale = 0.0F;
        try {
            Method h = LightmapMixin.class.getDeclaredMethod("cfgclient$fullbright",
                    LightmapRenderState.class, float.class, CallbackInfo.class);
            h.setAccessible(true);
            h.invoke(MIXIN, state, partialTicks, new CallbackInfo("extract", false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
