package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.velnetra.client.mixin.LightmapMixin;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Job 5: fullbright forces gamma and lights the lightmap; off, gamma comes back. */
class FullbrightTest {
    @TempDir Path dir;

    /** The lightmap of a frame under the Darkness effect, with the mixin's handler at extract's TAIL. */
    static LightmapRenderState lightmap() throws Exception {
        LightmapRenderState s = new LightmapRenderState();
        new LightmapRenderStateExtractor().extract(s, 1.0F);
        s.darknessEffectScale = 0.75F; // what extract gives under Darkness; the stand-in player has no effects
        Method h = LightmapMixin.class.getDeclaredMethod("cfgclient$fullbright",
                LightmapRenderState.class, float.class, CallbackInfo.class);
        h.setAccessible(true);
        h.invoke(new LightmapMixin() {}, s, 1.0F, new CallbackInfo("extract", false));
        return s;
    }

    @Test
    void fullbrightForcesGammaAndNightVision() throws Exception {
        Minecraft mc = TestClient.boot(dir);
        CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = true;
        TestClient.ticks(mc, 3);
        assertEquals(16.0, mc.options.gamma().get());
        LightmapRenderState s = lightmap();
        assertEquals(1.0F, s.nightVisionEffectIntensity);
        assertEquals(LightmapRenderStateExtractor.WHITE, s.nightVisionColor);
        assertEquals(0.0F, s.darknessEffectScale);

        CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = false;
        TestClient.ticks(mc, 1);
        assertEquals(0.5, mc.options.gamma().get());
        s = lightmap();
        assertEquals(0.0F, s.nightVisionEffectIntensity);
        assertEquals(0.75F, s.darknessEffectScale);
    }
}
