/*
 * Runs the game's start command in a separate JVM with the self-test property set to "click" or
 * "packs", then searches the combined output log. The click run must log the window geometry, save
 * a non-empty screenshot of each of three menu tabs, report the menu state and stop without any
 * failure. The packs run gets one resource-pack zip and one world data-pack zip and must log each
 * being switched on and off.
 */
package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start command's click and packs self-tests run to their end. */
class SelfTestRunsTest {
    @TempDir Path dir;

    /**
     * Writes a zip whose only entry is `pack.mcmeta` with a description. Parent folders are
     * created first because the temporary game folder starts empty, and closing the stream
     * finishes the archive.
     */
    private static void zip(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(file))) {
            z.putNextEntry(new ZipEntry("pack.mcmeta"));
            z.write("{\"pack\":{\"description\":\"test\"}}".getBytes());
        }
    }

    @Test
    void clickRunLogsPositionsAndTakesShots() throws Exception {
        String out = TestClient.startCommand(dir, "click");
        // A window of 854x480 at scale 2 gives the GUI size of 427x240 that the line must report.
        assertTrue(out.contains("CFG-SELFTEST CLICK-READY scale=2 win=854x480 gui=427x240"), out);
        for (String tab : new String[] {"mods", "waypoints", "settings"}) {
            assertTrue(out.contains("SHOT cfg-menu-" + tab + ".png Saved"), out);
            // Each screenshot must exist in the game folder's `screenshots` folder and must not be
            // empty.
            assertTrue(Files.size(dir.resolve("screenshots/cfg-menu-" + tab + ".png")) > 0);
        }
        assertTrue(out.contains("STATE screen=CfgMenuScreen tab=MODS"), out);
        assertTrue(out.contains("Stopping!"), out);
        assertFalse(out.contains("FAIL"), out);
    }

    @Test
    void packsRunSwitchesBothPacks() throws Exception {
        zip(dir.resolve("resourcepacks/CFG Test Pack.zip"));
        // The data pack goes into the datapacks folder of the world "New World".
        zip(dir.resolve("saves/New World/datapacks/CFG Test Data.zip"));
        String out = TestClient.startCommand(dir, "packs");
        // Each line only has to occur somewhere in the log, not in this order.
        TestClient.assertLogged(out, "rp an ok", "dp aus ok", "dp an ok", "rp aus ok", "CFG-SELFTEST OK");
        assertFalse(out.contains("FEHLER") || out.contains("FAIL"), out);
    }
}
