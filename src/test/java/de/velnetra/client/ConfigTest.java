/*
 * Boots the client once over a config file cut off mid-value, so the startup load must fall back
 * to defaults and keep none of the values the file did hold. The tests then load from missing,
 * literal-null, empty, partial and folder-shaped files, and check that menu changes and direct
 * saves land on disk. All tests share the one booted client and the static file path, and `load`
 * overwrites that file before each `CfgConfig.load`.
 */
package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** cfgclient.json loads (missing or broken: defaults) and saves atomically. */
class ConfigTest {
    @TempDir static Path dir;
    static Path file;
    static Minecraft mc;

    @BeforeAll
    static void boot() throws Exception {
        file = dir.resolve("config/cfgclient.json");
        Files.createDirectories(file.getParent());
        // The JSON ends inside `false`, so it cannot be parsed; the `zoomFov` of 35 before the
        // break must not reach the config either.
        Files.writeString(file, "{\"zoomFov\": 35, \"modules\": {\"fps\": {\"on\": fal");
        // Booting only after the file is written makes the client's own startup load read the
        // broken file.
        mc = TestClient.boot(dir);
    }

    /**
     * Any value read from a file would break one of these checks, for example a `zoomFov` of 35
     * instead of 20, or FPS switched off.
     */
    static void assertDefaults(CfgConfig c) {
        assertTrue(c.textShadow && c.hudBackground && c.animations);
        assertEquals(0, c.accent);
        assertEquals(20, c.zoomFov);
        assertTrue(c.on(Module.FPS));
        assertFalse(c.on(Module.CPS));
    }

    static CfgConfig load(String json) throws Exception {
        Files.writeString(file, json);
        return CfgConfig.load();
    }

    @Test
    void brokenFileGivesDefaultsAndWhatTheMenuChangesIsSaved() throws Exception {
        // `CONFIG` is what boot read from the broken file, so the defaults here show the partial
        // content was dropped.
        assertDefaults(CfgClient.CONFIG);

        // Right Shift opens the menu and the tick lets the screen appear before the GUI-position
        // clicks reach it.
        TestClient.tap(mc, InputConstants.KEY_RSHIFT);
        TestClient.ticks(mc, 1);
        TestClient.click(mc, 150, 80, InputConstants.MOUSE_BUTTON_LEFT); // Mods: the FPS tile
        TestClient.click(mc, 206, 38, InputConstants.MOUSE_BUTTON_LEFT); // the Settings tab
        TestClient.click(mc, 200, 60, InputConstants.MOUSE_BUTTON_LEFT); // Settings: text shadow
        TestClient.tap(mc, InputConstants.KEY_ESCAPE);

        // A fresh load from disk shows both toggles were written by the time Esc was handled,
        // while the untouched background switch stays on.
        CfgConfig back = CfgConfig.load();
        assertFalse(back.on(Module.FPS));
        assertFalse(back.textShadow);
        assertTrue(back.hudBackground);
    }

    @Test
    void missingUnreadableEmptyAndPartialFiles() throws Exception {
        Files.deleteIfExists(file);
        assertDefaults(CfgConfig.load());
        // The literal `null`, an empty file and a null `modules` object must each give defaults
        // instead of a null config or an exception.
        assertDefaults(load("null"));
        assertDefaults(load(""));
        assertDefaults(load("{\"modules\": null}"));
        // Fields the file lacks keep their defaults.
        CfgConfig c = load("{\"zoomFov\": 12, \"modules\": {\"cps\": {\"on\": true}}}");
        // Only the values present are taken: `zoomFov` becomes 12 and CPS is switched on, while
        // FPS keeps its default of on.
        assertEquals(12, c.zoomFov);
        assertTrue(c.textShadow && c.on(Module.CPS) && c.on(Module.FPS));
        // An entry without a stored place has x of -1; HudTest sets -1 again to put a box back
        // into the stack.
        assertEquals(-1, c.mod(Module.CPS).x);

        // A folder where the file should be: defaults, and saving does not throw.
        Files.delete(file);
        // A child entry inside makes `file` a non-empty folder, so it can be neither read nor
        // replaced.
        Files.createDirectories(file.resolve("x"));
        assertDefaults(CfgConfig.load());
        new CfgConfig().save();
        // The child is removed first, because `Files.delete` refuses a folder that still has
        // entries.
        Files.delete(file.resolve("x"));
        Files.delete(file);
    }

    @Test
    void saveReplacesTheFileWholeAndLeavesNoTemporaryFile() throws Exception {
        Path tmp = file.resolveSibling("cfgclient.json.tmp");
        // A stale temporary file must not block the save or survive it.
        Files.writeString(tmp, "left over from a crash");
        // The non-default values on disk must not survive a save of a fresh config, which shows
        // the file is replaced as a whole and not merged.
        Files.writeString(file, "{\"zoomFov\": 35, \"accent\": 4, \"animations\": false}");
        CfgConfig c = new CfgConfig();
        c.mod(Module.FPS).x = 0.25f;
        c.save();
        assertFalse(Files.exists(tmp));
        CfgConfig back = CfgConfig.load();
        assertEquals(20, back.zoomFov);
        assertEquals(0, back.accent);
        assertTrue(back.animations);
        // The stored place of 0.25 is written and read back unchanged.
        assertEquals(0.25f, back.mod(Module.FPS).x);
    }
}
