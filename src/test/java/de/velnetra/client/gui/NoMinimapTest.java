/*
 * Boots a client with the system property stub.xaero set to false and opens the Waypoints tab. The
 * tab must show its unavailable texts and no "Waypoint hier" button. A click where that button
 * would be must open no form. After ten ticks, Waypoints must have no nearest label.
 */
package de.velnetra.client.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velnetra.client.TestClient;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.L;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Without Xaero's Minimap: the Waypoints tab says why and offers nothing. */
class NoMinimapTest {
    @TempDir Path dir;

    @Test
    void waypointsTabShowsWhy() throws Exception {
        // Set before boot so the client sees the property while it starts.
        System.setProperty("stub.xaero", "false");
        Minecraft mc = TestClient.boot(dir);
        TestClient.tap(mc, 229);
        TestClient.ticks(mc, 1);
        TestClient.menuTab(mc, 1);
        Set<String> shown = TestClient.drawn(mc);
        assertTrue(shown.contains(L.t("Waypoints nicht verfügbar")));
        assertTrue(shown.contains(L.t("Xaero's Minimap ist nicht installiert. Installiere im CFG Client das CFG Pack.")));
        assertFalse(shown.contains(L.t("Waypoint hier")));

        // The same point where the waypoint button is clicked when the tab is available.
        TestClient.click(mc, TestClient.at(mc.gui.screen(), "bx2") - 60, TestClient.at(mc.gui.screen(), "by1") + 10, 1);
        assertFalse(TestClient.drawn(mc).contains(L.t("Neuer Waypoint")));
        TestClient.ticks(mc, 10);
        assertNull(Waypoints.nearestLabel);
    }
}
