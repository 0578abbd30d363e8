/*
 * Checks the zoom module in a booted client. Holding the zoom key sets the field of view to the
 * configured zoomFov and turns on smooth camera. Releasing the key brings back 70 and the earlier
 * smooth-camera state. Both tests share one client, and every press goes through zoomKey, which
 * follows the key event with one tick.
 */
package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Zoom while the zoom key (C) is held. */
class ZoomTest {
    @TempDir static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() { mc = TestClient.boot(dir); }

    /**
     * The tick after the key event lets the client process the press or release before the asserts
     * read the options.
     */
    static void zoomKey(boolean down) {
        TestClient.key(mc, InputConstants.KEY_C, 0, down);
        TestClient.ticks(mc, 1);
    }

    static int fov() { return mc.options.fov().get(); }

    @Test
    void holdingTheZoomKeyZooms() {
        CfgClient.CONFIG.zoomFov = 35; // the menu's 2x
        zoomKey(true);
        assertEquals(35, fov());
        assertTrue(mc.options.smoothCamera);
        zoomKey(false);
        // 70 is the field of view the tests expect whenever no zoom is held.
        assertEquals(70, fov());
        assertFalse(mc.options.smoothCamera);

        // Opening the menu (Right Shift) while zoomed ends the zoom.
        zoomKey(true);
        TestClient.tap(mc, InputConstants.KEY_RSHIFT);
        TestClient.ticks(mc, 1);
        assertEquals(70, fov());
        assertFalse(mc.options.smoothCamera);
        TestClient.tap(mc, InputConstants.KEY_ESCAPE);

        // So does the client stopping.
        zoomKey(true);
        assertEquals(35, fov());
        // stop() must end the zoom by itself. The key release after it only clears the held key
        // for the next test.
        mc.stop();
        assertEquals(70, fov());
        assertFalse(mc.options.smoothCamera);
        zoomKey(false);
    }

    @Test
    void strengthIsClampedAndTheOwnSmoothCameraKept() {
        // Each pair is a configured strength and the expected field of view. 80 comes back as 60
        // and 2 comes back as 5, while 60 and 5 pass unchanged, so the zoom is held within 5 to
        // 60.
        int[][] cases = {{80, 60}, {2, 5}, {60, 60}, {5, 5}};
        for (int[] c : cases) {
            CfgClient.CONFIG.zoomFov = c[0];
            zoomKey(true);
            assertEquals(c[1], fov(), "zoom strength " + c[0]);
            zoomKey(false);
        }
        // Smooth camera that was already on before the zoom must still be on after it.
        mc.options.smoothCamera = true;
        zoomKey(true);
        zoomKey(false);
        assertTrue(mc.options.smoothCamera);
        assertEquals(70, fov());
        mc.options.smoothCamera = false;

        // With the module off, the key must leave the field of view alone. The module is switched
        // back on for later tests in the shared config.
        CfgClient.CONFIG.mod(Module.ZOOM).on = false;
        zoomKey(true);
        assertEquals(70, fov());
        zoomKey(false);
        CfgClient.CONFIG.mod(Module.ZOOM).on = true;
    }
}
