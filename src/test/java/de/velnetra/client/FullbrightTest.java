/*
 * Switching fullbright on forces gamma to 16 and drives the lightmap state to full white night
 * vision with no darkness effect. Switching it off restores gamma and clears the night-vision
 * intensity within a single tick.
 */
package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fullbright forces gamma and lights the frame's lightmap; off, both come back. */
class FullbrightTest {
    @TempDir Path dir;

    @Test
    void fullbrightForcesGammaAndNightVision() {
        Minecraft mc = TestClient.boot(dir);
        CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = true;
        // Several ticks, each with a frame, give the forced options and the lightmap extraction
        // time to run.
        TestClient.ticks(mc, 3);
        assertEquals(16.0, mc.options.gamma().get());
        LightmapRenderState s = mc.gameRenderer.lightmapState();
        assertEquals(1.0F, s.nightVisionEffectIntensity);
        assertEquals(LightmapRenderStateExtractor.WHITE, s.nightVisionColor);
        assertEquals(0.0F, s.darknessEffectScale);

        CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = false;
        TestClient.ticks(mc, 1);
        // When off, one tick restores gamma to 0.5 and clears the night-vision intensity.
        assertEquals(0.5, mc.options.gamma().get());
        assertEquals(0.0F, mc.gameRenderer.lightmapState().nightVisionEffectIntensity);
    }
}
