package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Toggle sprint. */
class SprintTest {
    @TempDir static Path dir;
    /**
     * One client is shared by both tests in any order, so each test ends with the sprint key
     * released.
     */
    static Minecraft mc;
    static KeyMapping sprint;
    /**
     * Left Control is the sprint key the taps press.
     */
    static final int CTRL = InputConstants.KEY_LCONTROL;

    @BeforeAll
    static void boot() {
        mc = TestClient.boot(dir);
        sprint = mc.options.keySprint;
    }

    /** Toggle sprint switched in the menu (Right Shift opens it, Esc closes it), then a tick. */
    static void module(boolean on) {
        // The module is switched while the menu is open, as a player does it. The ticks let the
        // open and the close take effect.
        TestClient.tap(mc, InputConstants.KEY_RSHIFT);
        TestClient.ticks(mc, 1);
        CfgClient.CONFIG.mod(Module.TOGGLE_SPRINT).on = on;
        TestClient.tap(mc, InputConstants.KEY_ESCAPE);
        TestClient.ticks(mc, 1);
    }

    @Test
    void sprintPressTogglesTheHeldSprintKey() {
        module(true);
        TestClient.tap(mc, CTRL);
        // A tapped key acts on the next tick, not at the press.
        TestClient.ticks(mc, 1);
        assertTrue(sprint.isDown());
        assertEquals("Dauersprint aktiv", Module.TOGGLE_SPRINT.value);
        assertTrue(Module.TOGGLE_SPRINT.rw > 0); // the sprint line is drawn

        // The menu (Right Shift) releases it, closing the menu (Esc) brings it back.
        TestClient.tap(mc, InputConstants.KEY_RSHIFT);
        TestClient.ticks(mc, 2);
        assertFalse(sprint.isDown());
        TestClient.tap(mc, InputConstants.KEY_ESCAPE);
        TestClient.ticks(mc, 1);
        assertNull(mc.gui.screen());
        assertTrue(sprint.isDown());

        TestClient.tap(mc, CTRL);
        TestClient.ticks(mc, 1);
        assertFalse(sprint.isDown());
        // A null value means the sprint line is not drawn.
        assertNull(Module.TOGGLE_SPRINT.value);
    }

    @Test
    void offDropsTheToggleButNotTheKeyAPlayerHolds() {
        module(true);
        TestClient.tap(mc, CTRL);
        TestClient.ticks(mc, 1);
        // Switching off releases the toggled key at once.
        module(false);
        assertFalse(sprint.isDown());
        assertNull(Module.TOGGLE_SPRINT.value);
        module(true);
        assertFalse(sprint.isDown()); // dropped, not kept for later

        // Off, a sprint key the player holds is his own.
        module(false);
        // Held by the player, the key stays down across ticks while the module is off.
        TestClient.key(mc, CTRL, 0, true);
        TestClient.ticks(mc, 2);
        assertTrue(sprint.isDown());
        TestClient.key(mc, CTRL, 0, false);

        // Two presses before one tick toggle twice.
        module(true);
        TestClient.tap(mc, CTRL);
        // Each press counts, so two presses before one tick cancel out.
        TestClient.tap(mc, CTRL);
        TestClient.ticks(mc, 1);
        assertFalse(sprint.isDown());
    }
}
