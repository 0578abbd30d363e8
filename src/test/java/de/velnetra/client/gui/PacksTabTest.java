/*
 * Writes resource packs and one world data pack to disk before boot, then drives the menu's Packs
 * tab. Some clicks use the screen's fields, others use private CfgMenuScreen methods called
 * through reflection. Resource pack changes stay pending until Apply or closing the menu, then
 * show up in mc.options.resourcePacks. Data pack toggles are checked through
 * Packs.enabledDataPacks after ticks. The packs on disk cover a zip, a folder, text-component
 * descriptions, a zip without pack.mcmeta, a folder with only an icon, and a file that is no zip.
 */
package de.velnetra.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velnetra.client.Packs;
import de.velnetra.client.TestClient;
import de.velnetra.core.L;
import de.velnetra.core.packs.PackFiles;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Resource packs and the open world's data packs on the Packs tab. */
class PacksTabTest {
    @TempDir static Path dir;
    static Path rp, dp;
    static Minecraft mc;

    /**
     * A 2 by 2 transparent PNG, enough to be read as a pack icon.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /**
     * The description is inserted as raw JSON, so callers pass a quoted string, an object or an
     * array.
     */
    private static String meta(String description) {
        return "{\"pack\":{\"pack_format\":1,\"description\":" + description + "}}";
    }

    /** A zip with the given entries (name, content, ...). */
    private static void zip(Path file, Object... entries) throws Exception {
        // Entries alternate name and content. String content is written as UTF-8 and anything else
        // is cast to byte[].
        Files.createDirectories(file.getParent());
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry((String) entries[i]));
                z.write(entries[i + 1] instanceof String s ? s.getBytes(StandardCharsets.UTF_8) : (byte[]) entries[i + 1]);
            }
        }
    }

    private static int at(String field) throws Exception { return TestClient.at(mc.gui.screen(), field); }

    /** A click on row i of the open pack list (its own geometry, packRowY). */
    private static void row(int i) throws Exception { TestClient.click(mc, at("bx1") + 40, call("packRowY", i) + 12, 1); }

    /**
     * Calls a private int method taking an int on the open screen. packRowY and segX depend on the
     * screen's current state, so they are called and not computed here.
     */
    private static int call(String method, int i) throws Exception {
        Method m = CfgMenuScreen.class.getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        return (int) m.invoke(mc.gui.screen(), i);
    }

    /**
     * Clicks 10 px into segment i of the header row. Segment 0 shows resource packs and segment 1
     * shows data packs.
     */
    private static void segment(int i) throws Exception { TestClient.click(mc, call("segX", i) + 10, at("by1") + 9, 1); }

    private static boolean shows(String text) throws Exception { return TestClient.drawn(mc).contains(text); }

    @BeforeAll
    static void boot() throws Exception {
        rp = dir.resolve("resourcepacks");
        // The data pack folder of the world "New World", which the later asserts name as the open
        // world.
        dp = dir.resolve("saves/New World/datapacks");
        zip(rp.resolve("A Zip.zip"), "pack.mcmeta", meta("\"Zip text\""), "pack.png", png());
        Files.createDirectories(rp.resolve("B Folder"));
        // A component with an extra part, which the tab must join into "Component".
        Files.writeString(rp.resolve("B Folder/pack.mcmeta"), meta("{\"text\":\"Comp\",\"extra\":[{\"text\":\"onent\"}]}"));
        Files.write(rp.resolve("B Folder/pack.png"), png());
        zip(rp.resolve("C Bare.zip"), "readme.txt", "no pack.mcmeta");
        Files.createDirectories(rp.resolve("D Plain"));
        Files.write(rp.resolve("D Plain/pack.png"), png());
        // Three bytes that are not a zip archive.
        Files.write(rp.resolve("E Broken.zip"), new byte[] {1, 2, 3});
        // A translate component, which the tab is expected to show as its raw key "x.desc".
        zip(dp.resolve("X Data.zip"), "pack.mcmeta", meta("{\"translate\":\"x.desc\"}"));
        mc = TestClient.boot(dir);
    }

    @AfterEach
    void close() {
        mc.gui.setScreen(null);
    }

    /** The menu on the Packs tab, showing resource packs (0) or data packs (1). */
    private static void open(int segment) throws Exception {
        TestClient.tap(mc, 229);
        TestClient.ticks(mc, 1);
        TestClient.menuTab(mc, 2);
        segment(segment);
    }

    @Test
    void resourcePacksApplyInTheGamesOrder() throws Exception {
        open(0);
        var shown = TestClient.drawn(mc);
        assertTrue(shown.containsAll(List.of("A Zip", "Zip text", "B Folder", "Component", "C Bare", "E Broken")));
        // D Plain has only an icon and no pack.mcmeta, so it is not listed. C Bare and E Broken
        // are listed.
        assertFalse(shown.contains("D Plain"));

        // A on, B on (now on top), B one down: pending until Apply, then lowest to highest priority.
        row(0);
        // After A, B is switched on and goes on top. The arrow at bx2 - 80 + 27 on row 0 then
        // moves B one place down.
        row(1);
        TestClient.click(mc, at("bx2") - 80 + 27, call("packRowY", 0) + 12, 1);
        assertTrue(shows(L.t("Änderungen noch nicht angewendet")));
        // Nothing has reached the game options before Apply.
        assertEquals(List.of(), mc.options.resourcePacks);
        TestClient.click(mc, at("bx2") - 30, at("by1") + 9, 1);
        // The list runs from lowest to highest priority, so B, now below A, comes first.
        assertEquals(List.of("file/B Folder", "file/A Zip.zip"), mc.options.resourcePacks);
        assertFalse(shows(L.t("Anwenden")));

        // Cancel drops a change; closing the menu applies one (A, the top row, off).
        row(2);
        // The Cancel button left of Apply drops the pending change to row 2.
        TestClient.click(mc, at("bx2") - 78 - 4 - 35, at("by1") + 9, 1);
        assertFalse(shows(L.t("Anwenden")));
        row(0);
        // Closing the menu with 41 applies the pending change, which switches A off.
        TestClient.tap(mc, 41);
        assertEquals(List.of("file/B Folder"), mc.options.resourcePacks);
    }

    @Test
    void packFilesReadsNamesDescriptionsAndIcons() {
        // Reads the folder through PackFiles directly. There is an icon for the zip and for the
        // folder with pack.png, none for C Bare, and an empty description for the file that is no
        // zip. A missing folder gives an empty list.
        List<PackFiles.Pack> packs = PackFiles.list(rp.toFile());
        assertEquals(List.of("A Zip", "B Folder", "C Bare", "E Broken"), packs.stream().map(p -> p.name).toList());
        assertNotNull(packs.get(0).icon);
        assertNotNull(packs.get(1).icon);
        assertNull(packs.get(2).icon);
        assertEquals("", packs.get(3).description);
        assertEquals(List.of(), PackFiles.list(dir.resolve("missing").toFile()));
    }

    @Test
    void dataPackTogglesWaitForTheServer() throws Exception {
        // X is enabled; Y is new to the server, so it takes a reload.
        zip(dp.resolve("Y New.zip"), "pack.mcmeta", meta("[\"Arr\",{\"text\":\"ay\"}]"));
        open(1);
        var shown = TestClient.drawn(mc);
        assertTrue(shown.containsAll(List.of("X Data", "x.desc", "Y New", "Array", L.f("Welt: %s · Änderungen gelten sofort", "New World"))));
        row(0);
        // The loading text shows right after the click, but X stays enabled until the next tick.
        assertTrue(shows(L.t("Wird geladen…")));
        assertTrue(Packs.enabledDataPacks().contains("file/X Data.zip"));
        TestClient.ticks(mc, 1);
        assertFalse(Packs.enabledDataPacks().contains("file/X Data.zip"));
        // Waits in real time, since the loading text goes away without further ticks.
        Thread.sleep(300);
        assertFalse(shows(L.t("Wird geladen…")));
        row(1);
        TestClient.ticks(mc, 1);
        // With X off and Y on, the enabled list is vanilla followed by Y.
        assertEquals(List.of("vanilla", "file/Y New.zip"), Packs.enabledDataPacks());
        Thread.sleep(300);
        TestClient.ticks(mc, 1);
        // Row 0 is X again, and this click enables it once more.
        row(0);
        TestClient.ticks(mc, 1);
        assertTrue(Packs.enabledDataPacks().contains("file/X Data.zip"));
    }

    @Test
    void dataPacksNeedASingleplayerWorld() throws Exception {
        // The stand-in client has no way to leave the world, so its server field is cleared.
        Field f = Minecraft.class.getDeclaredField("singleplayerServer");
        f.setAccessible(true);
        Object server = f.get(mc);
        var level = mc.level;
        try {
            f.set(mc, null);
            open(1);
            assertTrue(TestClient.drawn(mc).containsAll(List.of(L.t("Datapacks gehören zu einer Welt."),
                    L.t("Auf Servern bestimmt der Server die Datapacks."))));
            // With no level as well, switching segments redraws the tab, and a row click must ask
            // for a singleplayer world.
            mc.level = null;
            segment(0);
            segment(1);
            row(0);
            assertTrue(shows(L.t("Öffne eine Einzelspielerwelt, um sie hier zu wählen.")));
        } finally {
            f.set(mc, server);
            mc.level = level;
        }
    }
}
