/*
 * Drives the config menu screen the way a player would, with key taps, typed text and clicks.
 * Click positions come from layout fields of the open screen, read by name through TestClient.at.
 * Results are checked in the texts the screen draws and in CfgConfig.load(), which reads the saved
 * config back. All tests share one client booted once. close only clears the screen, so tests that
 * depend on module states first reset every module to its default.
 */
package de.velnetra.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velnetra.client.CfgClient;
import de.velnetra.client.CfgConfig;
import de.velnetra.client.Module;
import de.velnetra.client.TestClient;
import de.velnetra.client.Ui;
import de.velnetra.core.L;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu, its Mods tab, the HUD editor and the Settings tab, driven as a player does. */
class CfgMenuScreenTest {
    @TempDir static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() throws Exception {
        // The config directory and language file must exist before boot so the client starts with
        // that language setting.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cfgclient-language.txt"), "de");
        mc = TestClient.boot(dir);
    }

    @AfterEach
    void close() {
        mc.gui.setScreen(null);
    }

    /** The menu key, then a tick. */
    private static void menuKey() {
        // 229 is the key this test treats as the menu key. The tick lets the key take effect
        // before the asserts.
        TestClient.tap(mc, 229);
        TestClient.ticks(mc, 1);
    }

    /**
     * Positions come from the screen's own fields, so the clicks follow its layout and not fixed
     * pixels.
     */
    private static int at(String field) throws Exception { return TestClient.at(mc.gui.screen(), field); }

    private static void click(int x, int y) { TestClient.click(mc, x, y, 1); }

    /**
     * Reads the saved config and not CfgClient.CONFIG, so a passing assert also shows that the
     * change was written.
     */
    private static boolean on(Module m) { return CfgConfig.load().on(m); }

    @Test
    void menuOpensInAWorldSwitchesTabsAndCloses() throws Exception {
        // With no player the menu key must do nothing. The player is put back before the next
        // step.
        LocalPlayer p = mc.player;
        mc.player = null;
        menuKey();
        assertNull(mc.gui.screen());
        mc.player = p;
        // While another screen is open, the menu key must not replace it.
        mc.gui.setScreen(new KeyBindsScreen(null, mc.options));
        menuKey();
        assertInstanceOf(KeyBindsScreen.class, mc.gui.screen());
        mc.gui.setScreen(null);

        menuKey();
        TestClient.menuTab(mc, 3);
        assertTrue(TestClient.drawn(mc).contains(L.t("Akzentfarbe")));
        TestClient.menuTab(mc, 1);
        assertTrue(TestClient.drawn(mc).contains(L.t("Waypoint hier")));
        // Aims inside the close button, which is placed by closeX and py.
        click(at("closeX") + 7, at("py") + 10);
        assertNull(mc.gui.screen());

        // Reopened on the last tab; the menu key closes it and does not open it again.
        menuKey();
        assertTrue(TestClient.drawn(mc).contains(L.t("Waypoint hier")));
        // A second press of the menu key closes the menu. The menu is then reopened, and tapping
        // 41 must close it too.
        menuKey();
        assertNull(mc.gui.screen());
        menuKey();
        TestClient.tap(mc, 41);
        assertNull(mc.gui.screen());

        // The keybinds button opens the controls screen, which returns to the menu.
        menuKey();
        // The keybinds button sits at the left end of the tab row.
        click(at("menuX") + 9, at("tabY") + 9);
        assertInstanceOf(KeyBindsScreen.class, mc.gui.screen());
        TestClient.tap(mc, 41);
        assertInstanceOf(CfgMenuScreen.class, mc.gui.screen());
    }

    private static void openMods() throws Exception {
        menuKey();
        TestClient.menuTab(mc, 0);
    }

    /** Filter rail row i: 0 all, 1 active, 2.. the categories. */
    private static void filter(int i) throws Exception { click(at("bx1") + 20, at("by1") + 25 + i * 15); }

    /**
     * Clicks inside the grid's top-left tile, which is whatever module the current filter and
     * search put first.
     */
    private static void firstTile() throws Exception { click(at("gx1") + 10, at("gy1") + 10); }

    private static void searchField() throws Exception { click(at("sfX") + 10, at("tabY") + 9); }

    /**
     * The HUD editor button sits 12 px above the bottom of the rail.
     */
    private static void editHud() throws Exception { click(at("bx1") + 44, at("by2") - 12); }

    @Test
    void modsTabTogglesWhatFilterAndSearchShow() throws Exception {
        // Resets every module to its default, since earlier tests in the shared config may have
        // toggled some.
        for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = m.defaultOn;
        openMods();
        // Each category row leads with its first module; a tile click toggles it and saves.
        Module[] first = {Module.FPS, Module.TOGGLE_SPRINT, Module.FULLBRIGHT};
        // Filter rows 2, 3 and 4 are the first three categories. After each tile click, the saved
        // state must be the opposite of the module's default.
        for (int i = 0; i < 3; i++) {
            filter(2 + i);
            firstTile();
            assertEquals(!first[i].defaultOn, on(first[i]));
        }
        // Goes back to the all filter so the search covers every module. Typing "zoom" must make
        // ZOOM the first tile, and the assert expects it off after the click.
        filter(0);
        searchField();
        TestClient.type(mc, "zoom");
        firstTile();
        assertFalse(on(Module.ZOOM));
        editHud();
        assertInstanceOf(HudEditorScreen.class, mc.gui.screen());
    }

    @Test
    void modsActiveFilterSearchRulesAndEmptyStates() throws Exception {
        for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = m.defaultOn;
        openMods();
        // Aktiv: a tile switched off leaves at once and the next active module takes its place.
        filter(1);
        // The first click switches FPS off, which removes it from the active list at once. The
        // second click therefore hits the next active module, COORDS.
        firstTile();
        firstTile();
        assertFalse(on(Module.FPS));
        assertFalse(on(Module.COORDS));
        filter(0);
        // In the all filter FPS is the first tile again, so this click turns it back on.
        firstTile();
        assertTrue(on(Module.FPS));

        // Search: the menu key types instead of closing; any case, trimmed, descriptions too.
        searchField();
        // With the search field focused, 229 must be typed into the field and must not close the
        // menu. The spaces and capitals in the query must still match FULLBRIGHT.
        TestClient.tap(mc, 229);
        TestClient.type(mc, " HELLIGKEIT ");
        firstTile();
        assertTrue(on(Module.FULLBRIGHT));
        searchField();
        TestClient.type(mc, "xyz");
        // A query that matches nothing shows the empty-search text.
        assertTrue(TestClient.drawn(mc).contains(L.t("Kein Modul gefunden")));
        // Tapping 41 here must leave the menu open.
        TestClient.tap(mc, 41);
        assertInstanceOf(CfgMenuScreen.class, mc.gui.screen());
        mc.gui.setScreen(null);

        // With every module off, the active filter has nothing to show and draws its empty-state
        // text.
        for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = false;
        openMods();
        filter(1);
        assertTrue(TestClient.drawn(mc).contains(L.t("Noch kein Modul aktiv")));
    }

    /** The HUD editor from the Mods tab, with only the FPS module on and laid out. */
    private static Module openEditor() throws Exception {
        // x = -1 puts FPS at its default place. The frame rendered afterwards sets rx, ry, rw and
        // rh, which drag and the asserts read.
        for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = m == Module.FPS;
        CfgClient.CONFIG.mod(Module.FPS).x = -1;
        openMods();
        editHud();
        mc.renderFrame();
        return Module.FPS;
    }

    /** Drags m from its top-left corner (+2) until that corner would be at x, y; returns the saved state. */
    private static CfgConfig.ModState drag(Module m, int x, int y) {
        // Presses 2 px inside the module's corner and releases at the target plus the same 2 px.
        // This moves the corner to x, y before any snapping.
        TestClient.move(mc, m.rx + 2, m.ry + 2);
        TestClient.button(mc, 1, true);
        TestClient.move(mc, x + 2, y + 2);
        TestClient.button(mc, 1, false);
        mc.renderFrame();
        return CfgConfig.load().mod(m);
    }

    @Test
    void hudEditorDragsSnapsSavesAndResets() throws Exception {
        Module m = openEditor();
        int w = m.rw, h = m.rh;
        // Aims 3 px right of and 3 px above the centred position on a 427 by 240 screen. The saved
        // x is (213.5 - w/2) / 427, so snapping absorbs the offset. Positions are saved as
        // fractions of the screen size.
        CfgConfig.ModState st = drag(m, 213 - w / 2 + 3, 120 - h / 2 - 3);
        assertEquals((427 / 2.0 - w / 2.0) / 427, st.x, 1e-6);
        assertEquals((240 / 2.0 - h / 2.0) / 240, st.y, 1e-6);
        // The drawn position is the saved fraction times 427, rounded.
        assertEquals(Math.round(st.x * 427), m.rx);

        // Right-click: back to the default place; Esc: back to the menu.
        TestClient.click(mc, m.rx + 2, m.ry + 2, 3);
        assertEquals(-1, CfgConfig.load().mod(m).x);
        mc.renderFrame();
        assertEquals(427 - 4 - w, m.rx);
        TestClient.tap(mc, 41);
        assertInstanceOf(CfgMenuScreen.class, mc.gui.screen());
    }

    @Test
    void hudEditorSnapsToEdgesAndKeepsOnScreen() throws Exception {
        Module m = openEditor();
        int w = m.rw, h = m.rh;
        // Target (5, -1) is saved as (2, 2), so positions near an edge snap to a 2 px margin.
        CfgConfig.ModState st = drag(m, 5, -1);
        assertEquals(2 / 427f, st.x);
        assertEquals(2 / 240f, st.y);
        // Going 4 px past the far edges also snaps to 2 px inside them, so x = 425 - w, that is
        // 427 - 2 - w.
        st = drag(m, 425 - w - 4, 238 - h + 4);
        assertEquals((425f - w) / 427, st.x, 1e-6);
        assertEquals((238f - h) / 240, st.y, 1e-6);
        // A target far from every edge is kept exactly.
        st = drag(m, 100, 60);
        assertEquals(100 / 427f, st.x, 1e-6);
        assertEquals(60 / 240f, st.y, 1e-6);
        // Beyond the screen the position is clamped and not snapped. x becomes 0 and not 2, and y
        // puts the module's bottom at 240.
        st = drag(m, -40, 300);
        assertEquals(0, st.x);
        assertEquals((240f - h) / 240, st.y, 1e-6);
    }

    @Test
    void settingsSwitchesPickAndSave() throws Exception {
        menuKey();
        TestClient.menuTab(mc, 3);
        CfgConfig c = CfgClient.CONFIG;
        boolean shadow = c.textShadow, bg = c.hudBackground, anim = c.animations;
        // Settings rows are 32 px apart, starting at by1 + 12. rx is the right end of the pickers
        // in a row.
        int x = at("bx1") + 20, y = at("by1") + 12, rx = at("bx2") - 16;
        // The first three rows are switches, so each click must flip one of these three values.
        for (int i = 0; i < 3; i++) click(x, y + i * 32);
        CfgConfig s = CfgConfig.load();
        assertEquals(!shadow, s.textShadow);
        assertEquals(!bg, s.hudBackground);
        assertEquals(!anim, s.animations);

        // The second accent swatch; the first and last zoom preset (2x, 6x).
        click(rx - (Ui.ACCENTS.length - 1) * 14 + 7, y + 3 * 32);
        assertEquals(1, CfgConfig.load().accent);
        // Zoom presets are 26 px apart and end at rx. The leftmost one sets 35 and the rightmost
        // one sets 12.
        click(rx - 4 * 26 + 12, y + 4 * 32);
        assertEquals(35, CfgConfig.load().zoomFov);
        click(rx - 26 + 12, y + 4 * 32);
        assertEquals(12, CfgConfig.load().zoomFov);

        // The hint line names the currently bound menu and zoom keys.
        assertTrue(TestClient.drawn(mc).contains(L.f("Menü: %s · Zoom: %s", "Right Shift", "C")));
        // The button in the sixth row opens the controls screen.
        click(rx - 40, y + 5 * 32);
        assertInstanceOf(KeyBindsScreen.class, mc.gui.screen());
    }
}
