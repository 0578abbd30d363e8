/*
 * Hooks the end of lightmap state extraction. While the fullbright module is on, it overwrites the
 * night vision and darkness fields, so the values extracted for that frame are replaced before
 * use.
 */
package de.velnetra.client.mixin;

import de.velnetra.client.CfgClient;
import de.velnetra.client.Module;

import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fullbright: after the lightmap state has been extracted, force full night
 * vision and remove the darkness effect.
 */
@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapMixin {
    @Inject(method = "extract", at = @At("TAIL"))
    private void cfgclient$fullbright(LightmapRenderState state, float partialTicks, CallbackInfo ci) {
        var c = CfgClient.CONFIG;
        // When the config is still null, or the module is off, the extracted state is left as the
        // game produced it.
        if (c == null || !c.on(Module.FULLBRIGHT)) return;
        state.nightVisionEffectIntensity = 1.0F;
        state.nightVisionColor = LightmapRenderStateExtractor.WHITE;
        state.darknessEffectScale = 0.0F;
    }
}
