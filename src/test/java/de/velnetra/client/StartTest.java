package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import de.velnetra.core.L;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loader starts the mod; the start command's general self-test. */
class StartTest {
    @TempDir Path dir;

    @Test
    void loaderStartsTheMod() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before boot so startup picks German from the file.
        Files.writeString(dir.resolve("config/cfgclient-language.txt"), "de");
        Minecraft mc = TestClient.boot(dir);

        // Config and language loaded; keys Right Shift (menu) and C (zoom) in the mod's category.
        assertNotNull(CfgClient.CONFIG);
        assertEquals("de", L.code());
        assertEquals(InputConstants.Type.KEYBOARD.getOrCreate(229), CfgClient.MENU_KEY.getDefaultKey());
        assertEquals(InputConstants.Type.KEYBOARD.getOrCreate(6), CfgClient.ZOOM_KEY.getDefaultKey());
        assertEquals("CFG Client", CfgClient.MENU_KEY.getCategory().label().getString());
        assertEquals(CfgClient.MENU_KEY.getCategory(), CfgClient.ZOOM_KEY.getCategory());

        // Tick handler: the menu key opens the menu. HUD handler: the FPS module shows a value.
        TestClient.tap(mc, 229);
        TestClient.ticks(mc, 1);
        assertTrue(mc.gui.screen() instanceof de.velnetra.client.gui.CfgMenuScreen);
        mc.gui.setScreen(null);
        TestClient.ticks(mc, 1);
        // FPS is first in the stack, so it sits at y 4.
        assertEquals(4, Module.FPS.ry);
        assertTrue(Module.FPS.rw > 0);

        // Stop handler: forced options are put back when the client stops.
        CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = true;
        // A tick so fullbright has forced gamma before the stop.
        TestClient.ticks(mc, 1);
        mc.stop();
        assertEquals(0.5, mc.options.gamma().get());
    }

    @Test
    void selfTestRunsToOk() throws Exception {
        // In Russian, so that removing the waypoint its form saved can't rest on the English name.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cfgclient-language.txt"), "ru");
        // "true" runs the general self-test in a separate process with this game folder.
        String out = TestClient.startCommand(dir, "true");
        TestClient.assertLogged(out, "CFG-SELFTEST Tab Waypoints, problem=null", "add: 0 -> 1 found=true",
                "update: ok=true", "remove: left=0", "Klick auf Kachel FPS: true -> false", "HUD-Editor offen",
                "HUD fps=", "Formular gespeichert: 0 -> 1", "CFG-SELFTEST OK");
        // The self-test's waypoints must all be removed again, leaving the file empty. The log is
        // shown if this fails.
        assertEquals("", Files.readString(dir.resolve("xaero/minimap/overworld.txt")).strip(), out);
    }
}
