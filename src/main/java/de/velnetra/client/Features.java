/*
 * Applies three client overrides to game options: a latched sprint key, raised gamma, and a zoom
 * that narrows field of view and turns on smooth camera. Each override saves the prior value when
 * it starts, and a non-null saved field marks it as active. The tick methods apply or undo the
 * overrides whenever the config or key state changes. restore puts back whatever is still saved.
 */
package de.velnetra.client;

import de.velnetra.client.mixin.OptionInstanceAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;

public final class Features {
    private Features() {}

    /**
     * True only while this class holds the key down, so releasing it never clears a press the
     * player made.
     */
    private static boolean sprintForced;
    public static boolean sprintToggled;
    /**
     * Null means fullbright is inactive; otherwise holds the gamma to restore.
     */
    private static Double savedGamma;
    private static Integer savedFov;
    private static boolean savedSmooth;

    private static void force(OptionInstance<?> o, Object v) {
        // Failures are logged, not thrown, so one bad option never aborts a tick.
        try { ((OptionInstanceAccess) o).cfg$setValue(v); }
        catch (Throwable e) { CfgClient.LOG.warn("Option nicht gesetzt: {}", e.toString()); }
    }

    /** Vor dem Tick: die Sprinttaste schaltet den Dauersprint um. */
    static void preTick(Minecraft mc) {
        if (mc.player == null) return;

        boolean enabled = CfgClient.CONFIG.on(Module.TOGGLE_SPRINT);
        if (enabled) {
            while (mc.options.keySprint.consumeClick()) sprintToggled = !sprintToggled;
        } else {
            sprintToggled = false;
        }
        // Opening a screen releases the forced key.
        if (sprintToggled && mc.gui.screen() == null) {
            mc.options.keySprint.setDown(true);
            sprintForced = true;
        } else if (sprintForced) {
            mc.options.keySprint.setDown(false);
            sprintForced = false;
        }
    }

    /** Einmal pro Tick: Gamma und Zoom anwenden/zurücknehmen. */
    static void tick(Minecraft mc) {
        // Fullbright
        boolean fb = CfgClient.CONFIG.on(Module.FULLBRIGHT);
        if (fb && savedGamma == null) {
            savedGamma = mc.options.gamma().get();
            force(mc.options.gamma(), 16.0);
        } else if (!fb && savedGamma != null) {
            force(mc.options.gamma(), savedGamma);
            savedGamma = null;
        }

        // Zoom
        boolean z = CfgClient.CONFIG.on(Module.ZOOM) && CfgClient.ZOOM_KEY.isDown()
                && mc.gui.screen() == null && mc.player != null;
        if (z && savedFov == null) {
            savedFov = mc.options.fov().get();
            savedSmooth = mc.options.smoothCamera;
            // Clamped to 5..60: zoomFov 100 gives 60, 2 gives 5.
            force(mc.options.fov(), Math.max(5, Math.min(60, CfgClient.CONFIG.zoomFov)));
            mc.options.smoothCamera = true;
        } else if (!z && savedFov != null) {
            force(mc.options.fov(), savedFov);
            mc.options.smoothCamera = savedSmooth;
            savedFov = null;
        }
    }

    /** Beim Beenden alles zurücksetzen, damit nichts hängenbleibt. */
    static void restore(Minecraft mc) {
        if (savedGamma != null) { force(mc.options.gamma(), savedGamma); savedGamma = null; }
        if (savedFov != null) {
            force(mc.options.fov(), savedFov);
            mc.options.smoothCamera = savedSmooth;
            savedFov = null;
        }
    }

    /**
     * True exactly while a saved FOV is held.
     */
    public static boolean zooming() { return savedFov != null; }
}
