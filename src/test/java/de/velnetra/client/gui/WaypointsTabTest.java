/*
 * Drives the Waypoints tab and its form against the Waypoints backend, and checks the upkeep done
 * on Xaero's Minimap state during ticks. Form clicks are relative to EX and EY. List buttons use
 * the open screen's fields. After each test, close clears the screen and removes every waypoint,
 * so each test starts with an empty list.
 */
package de.velnetra.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velnetra.client.CfgClient;
import de.velnetra.client.Module;
import de.velnetra.client.TestClient;
import de.velnetra.client.waypoint.WaypointBackend;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.L;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.controls.key.MinimapKeyMappings;
import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;
import xaero.hud.minimap.waypoint.set.WaypointSet;

/** The Waypoints tab and the upkeep of Xaero's Minimap's waypoints. */
class WaypointsTabTest {
    @TempDir static Path dir;
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestClient.boot(dir);
    }

    @AfterEach
    void close() {
        mc.gui.setScreen(null);
        list().forEach(Waypoints.get()::remove);
    }

    private static int at(String field) throws Exception { return TestClient.at(mc.gui.screen(), field); }

    private static void click(int x, int y) { TestClient.click(mc, x, y, 1); }

    private static List<WaypointBackend.Wp> list() { return Waypoints.get().list(); }

    /**
     * The top-left corner of a 284 by 170 form centred on a 427 by 240 screen, which gives EX = 71
     * and EY = 35.
     */
    private static final int EX = (427 - 284) / 2, EY = (240 - 170) / 2;

    /** The menu on the Waypoints tab. */
    private static void open() throws Exception {
        TestClient.tap(mc, 229);
        TestClient.ticks(mc, 1);
        TestClient.menuTab(mc, 1);
    }

    private static void waypointHere() throws Exception { click(at("bx2") - 60, at("by1") + 10); }

    private static void save() { click(EX + 235, EY + 150); }

    /** Row 0's buttons: 0 eye, 1 edit, 2 delete. */
    private static void rowButton(int i) throws Exception { click(at("bx2") - 55 + i * 18, at("by1") + 38); }

    @Test
    void formAddsEditsHidesAndDeletes() throws Exception {
        // Position (10.7, 70.2, -5.2) must prefill 10, 70 and -6, so the coordinates are floored
        // and -5.2 goes down to -6.
        mc.player.setPos(10.7, 70.2, -5.2);
        open();
        waypointHere();
        assertTrue(TestClient.drawn(mc).containsAll(List.of(L.t("Neuer Waypoint"), L.f("Waypoint %s", 1), "10", "70", "-6")));
        save();
        WaypointBackend.Wp w = list().get(0);
        assertEquals(List.of(L.f("Waypoint %s", 1), 10, 70, -6), List.of(w.name, w.x, w.y, w.z));
        assertFalse(TestClient.drawn(mc).contains(L.t("Neuer Waypoint")));

        // The edit form keeps the cursor after the name, so "!" is appended to it.
        rowButton(1);
        TestClient.type(mc, "!");
        save();
        assertEquals(L.f("Waypoint %s", 1) + "!", list().get(0).name);
        // The eye button toggles disabled on and off.
        rowButton(0);
        assertTrue(list().get(0).disabled);
        rowButton(0);
        assertFalse(list().get(0).disabled);
        // Deleting takes two clicks: the first arms the button and the second removes the
        // waypoint.
        rowButton(2);
        assertEquals(1, list().size());
        rowButton(2);
        assertEquals(0, list().size());
    }

    @Test
    void formRefusesEmptyNameAndNonNumbers() throws Exception {
        open();
        waypointHere();
        // The whole default name is selected: one backspace empties it.
        TestClient.tap(mc, 42);
        save();
        assertTrue(TestClient.drawn(mc).contains(L.t("Bitte einen Namen eingeben.")));
        TestClient.type(mc, "Base");
        // EX + 72, EY + 89 is a coordinate field. Typing "a" into it makes saving fail with the
        // number error and adds nothing.
        click(EX + 72, EY + 89);
        TestClient.type(mc, "a");
        save();
        assertTrue(TestClient.drawn(mc).contains(L.t("X, Y und Z müssen ganze Zahlen sein.")));
        assertEquals(0, list().size());
        // Another tap of 42 removes the "a", and the save then succeeds with the name "Base".
        click(EX + 72, EY + 89);
        TestClient.tap(mc, 42);
        save();
        assertEquals("Base", list().get(0).name);
    }

    @Test
    void deleteArmLastsThreeSecondsAcrossFrames() throws Exception {
        Waypoints.get().add("Old", 1, 2, 3, 0);
        open();
        rowButton(2);
        // 600 ms and a tick later the arm still holds, so the second click deletes.
        Thread.sleep(600);
        TestClient.ticks(mc, 1);
        rowButton(2);
        assertEquals(0, list().size());

        Waypoints.get().add("Old", 1, 2, 3, 0);
        // The tick lets the list show the new waypoint before the button is pressed.
        TestClient.ticks(mc, 1);
        rowButton(2);
        // After 3.1 s the arm has expired. The next click only arms again, and the third click
        // deletes.
        Thread.sleep(3100);
        TestClient.ticks(mc, 1);
        rowButton(2);
        assertEquals(1, list().size());
        rowButton(2);
        assertEquals(0, list().size());
    }

    @Test
    void minimapKeysUnboundDeathPointsDroppedNearestLabel() throws Exception {
        mc.player.setPos(0.5, 64, 0.5);
        WaypointBackend wb = Waypoints.get();
        // The label measures from the block centre. A at (30.5, 40.5) is 30 and 40 away from the
        // player, which gives the expected 50 m. Near is closer but disabled, so it must be
        // skipped.
        wb.add("A", 30, 64, 40, 0);
        wb.add("Near", 1, 64, 1, 0);
        wb.setDisabled(list().stream().filter(w -> w.name.equals("Near")).findFirst().get(), true);
        // Adds a death waypoint and a temporary one straight into the minimap's "CFG" set of the
        // current world.
        WaypointSet set = BuiltInHudModules.MINIMAP.getCurrentSession().getWorldManager().getCurrentWorld().getWaypointSet("CFG");
        set.add(new Waypoint(0, 64, 0, "Grave", "G", WaypointColor.RED, WaypointPurpose.DEATH));
        Waypoint temp = new Waypoint(0, 64, 0, "Temp", "T", WaypointColor.RED, WaypointPurpose.NORMAL);
        temp.setTemporary(true);
        set.add(temp);

        // Ten ticks let the upkeep unbind the minimap keys, drop the death waypoint, save the set
        // and compute the nearest label.
        TestClient.ticks(mc, 10);
        assertTrue(MinimapKeyMappings.ADD_WAYPOINT.isUnbound());
        assertTrue(MinimapKeyMappings.TEMPORARY_WAYPOINT.isUnbound());
        // Tapping 5 must leave the add-waypoint mapping without a click.
        TestClient.tap(mc, 5);
        assertFalse(MinimapKeyMappings.ADD_WAYPOINT.consumeClick());
        for (Waypoint w : set.getWaypoints()) assertFalse(w.getPurpose().isDeath());
        assertFalse(Files.readString(dir.resolve("xaero/minimap/overworld.txt")).contains("Grave"));
        assertEquals("A · 50 m", Waypoints.nearestLabel);

        // With the module off the label must be cleared.
        CfgClient.CONFIG.mod(Module.WAYPOINT).on = false;
        TestClient.ticks(mc, 5);
        assertNull(Waypoints.nearestLabel);
    }
}
