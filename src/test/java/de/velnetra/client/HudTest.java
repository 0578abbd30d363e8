/*
 * Boots the client once, turns on every HUD module and equips armor at different wear with a torch
 * stack in hand. Each test sets player or config state, runs ticks, and then reads each module's
 * text `value` and its box (`rx`, `ry`, `rw`, `rh`) or samples the rendered frame through `px` and
 * `count`. The client, `CONFIG` and the waypoint backend are shared, so tests put back what they
 * change: stored places return to -1, shadow and background go back on, and waypoints are cleared.
 * Only `shadowAndBackgroundSwitches` has a fixed position; the rest run in no declared order.
 */
package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import de.velnetra.client.waypoint.WaypointBackend;
import de.velnetra.client.waypoint.Waypoints;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The HUD shows each enabled module's live value, stacked or at its stored place. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HudTest {
    @TempDir static Path dir;
    static Minecraft mc;
    /**
     * These are exact ARGB values compared pixel by pixel. SKY shows through where no HUD
     * background is drawn, and SHADOW appears where text shadow is drawn.
     */
    static final int SKY = 0xFF78A7FF, SHADOW = 0xFF3C3B3E;

    @BeforeAll
    static void boot() {
        mc = TestClient.boot(dir);
        // Only modules whose `isHud` is true are switched on; the others keep their config state.
        for (Module m : Module.ALL) if (m.isHud()) CfgClient.CONFIG.mod(m).on = true;
        LocalPlayer p = mc.player;
        p.setItemSlot(EquipmentSlot.HEAD, stack(Items.DIAMOND_HELMET, 1, 0));
        p.setItemSlot(EquipmentSlot.CHEST, stack(Items.IRON_CHESTPLATE, 1, 120)); // half left
        p.setItemSlot(EquipmentSlot.FEET, stack(Items.LEATHER_BOOTS, 1, 52));     // a fifth left
        p.setItemSlot(EquipmentSlot.MAINHAND, stack(Items.TORCH, 16, 0));
    }

    /**
     * Empties the shared backend so that the nearest-waypoint result depends only on what the
     * calling test adds.
     */
    static WaypointBackend clearedWaypoints() {
        WaypointBackend b = Waypoints.get();
        for (var w : b.list()) b.remove(w);
        return b;
    }

    static ItemStack stack(Item item, int count, int damage) {
        ItemStack s = new ItemStack(item, count);
        s.setDamageValue(damage);
        return s;
    }

    /** The frame's pixel at a GUI position. */
    static int px(int x, int y) {
        // A GUI pixel covers s by s frame pixels; this reads the top-left one of them.
        int s = mc.getWindow().getGuiScale();
        return mc.getMainRenderTarget().image().getRGB(x * s, y * s);
    }

    /** How many pixels of the GUI box (x, y, w, h) have this colour. */
    static int count(int argb, int x, int y, int w, int h) {
        int s = mc.getWindow().getGuiScale(), n = 0;
        // The box is scanned in frame pixels from x·s up to (x+w)·s, exclusive. At scale 2, the
        // box (10, 0, 3, 1) scans columns 20–25 and rows 0–1, which is 12 pixels.
        for (int i = x * s; i < (x + w) * s; i++)
            for (int j = y * s; j < (y + h) * s; j++) if (mc.getMainRenderTarget().image().getRGB(i, j) == argb) n++;
        return n;
    }

    @Test
    void enabledModulesShowTheirValues() throws Exception {
        LocalPlayer p = mc.player;
        // A yaw of -90 is the facing that the direction module reports as "E  +X".
        p.setYRot(-90);
        clearedWaypoints().add("Base", 26, 64, 52, 0);
        p.setPos(-3.5, 70, 12.5);
        // W stays held until the keystrokes check, so its key is drawn lit.
        TestClient.key(mc, InputConstants.KEY_W, 0, true);
        long end = System.currentTimeMillis() + 3000; // the frame counter counts whole seconds
        // The loop ticks until the FPS counter is non-zero, giving up after 3 s.
        while (mc.getFps() == 0 && System.currentTimeMillis() < end) { TestClient.ticks(mc, 1); Thread.sleep(5); }
        TestClient.ticks(mc, 10);
        p.setPos(-3.22, 70, 12.5); // 0.28 blocks in one tick
        TestClient.ticks(mc, 1);

        assertTrue(Module.FPS.value.matches("[1-9]\\d*"), Module.FPS.value);
        // Coordinates are floored: x of -3.22 gives -4 and z of 12.5 gives 12.
        assertEquals("-4 / 70 / 12", Module.COORDS.value);
        assertEquals("E  +X", Module.DIRECTION.value);
        assertEquals("Lokal", Module.PING.value);
        assertTrue(Module.CLOCK.value.matches("\\d\\d:\\d\\d"), Module.CLOCK.value);
        // 0.28 blocks per tick at 20 ticks per second is 5.6 m/s, printed with a decimal comma.
        assertEquals("5,6 m/s", Module.SPEED.value);
        assertEquals("Plains", Module.BIOME.value);
        assertEquals("Base · 50 m", Module.WAYPOINT.value);
        // Armor: a row a piece; durability green above half, amber above a fifth, else red.
        Module a = Module.ARMOR;
        assertEquals(4 * 17, a.rh);
        int[] colours = {0xFF5FE0A0, 0xFFFFC764, 0xFFFF6B8A, 0xFFF2EFFA};
        // Row i must contain `colours[i]` somewhere right of its first 20 px. The chestplate at
        // exactly half falls into the amber row and the boots at exactly a fifth into red, since
        // both thresholds count only values above them.
        for (int i = 0; i < 4; i++) assertTrue(count(colours[i], a.rx + 20, a.ry + i * 17, a.rw - 20, 17) > 0, "row " + i);
        // Keystrokes: the held W is lit, S is not.
        Module k = Module.KEYSTROKES;
        // The two points sit 20 px apart in the keystrokes box; they differ only while the W key
        // is held.
        assertNotEquals(px(k.rx + 22, k.ry + 2), px(k.rx + 22, k.ry + 22));
        TestClient.key(mc, InputConstants.KEY_W, 0, false);
        TestClient.ticks(mc, 1);
        assertEquals(px(k.rx + 22, k.ry + 2), px(k.rx + 22, k.ry + 22));
    }

    @Test
    void stackedCornerAndStoredPlaces() {
        // A fresh tick and frame lay the boxes out from the current config before their places are
        // read.
        TestClient.ticks(mc, 1);
        int sw = mc.getWindow().getGuiScaledWidth(), sh = mc.getWindow().getGuiScaledHeight();
        // Default: boxes stack down the right edge in catalogue order, 3 px apart, from y 4.
        int y = 4;
        for (Module m : Module.ALL) {
            // Boxes with `defY` below 0 sit in a corner, as armor does, and boxes with a width of
            // 0 are not drawn; neither kind takes a place in the stack.
            if (!m.isHud() || m.defY < 0 || m.rw == 0) continue;
            assertEquals(sw - 4, m.rx + m.rw, m.id);
            assertEquals(y, m.ry, m.id);
            // The next box starts 3 px below this one's bottom.
            y += m.rh + 3;
        }
        // Corner: armor 4 px from the right, its bottom 110 px above the screen's.
        assertEquals(sw - 4, Module.ARMOR.rx + Module.ARMOR.rw);
        // The armor box is placed from the bottom of the screen, not stacked from the top.
        assertEquals(sh - 110, Module.ARMOR.ry + Module.ARMOR.rh);
        // A text module without a value is not drawn.
        assertEquals(0, Module.TOGGLE_SPRINT.rw);

        // A stored place is a fraction of the screen and leaves the stack; kept on screen.
        CfgConfig.ModState fps = CfgClient.CONFIG.mod(Module.FPS), cps = CfgClient.CONFIG.mod(Module.CPS);
        fps.x = 0.5f; fps.y = 0.5f;
        cps.x = 0.99f; cps.y = 0.99f;
        TestClient.ticks(mc, 1);
        // A stored place is a fraction of the screen size, rounded: with a width of 427, 0.5 gives
        // round(213.5) = 214.
        assertEquals(Math.round(0.5f * sw), Module.FPS.rx);
        assertEquals(Math.round(0.5f * sh), Module.FPS.ry);
        // At 0.99 the box would run past the edge, so it is clamped until its right and bottom
        // edges meet the screen's.
        assertEquals(sw - Module.CPS.rw, Module.CPS.rx);
        assertEquals(sh - Module.CPS.rh, Module.CPS.ry);
        // With FPS and CPS out of the stack, COORDS moves up to the first slot at y 4.
        assertEquals(4, Module.COORDS.ry);
        // -1 puts both modules back into the stack for later tests.
        fps.x = fps.y = cps.x = cps.y = -1;
    }

    /** First, so the first HUD frame is among those looked at. */
    @Test
    @Order(1)
    void shadowAndBackgroundSwitches() {
        CfgConfig c = CfgClient.CONFIG;
        Module m = Module.COORDS;
        // The two passes switch shadow and background together; with both off, the shadow colour
        // vanishes and SKY shows through at the box's right middle.
        for (boolean on : new boolean[] {true, false}) {
            c.textShadow = c.hudBackground = on;
            TestClient.ticks(mc, 1);
            assertEquals(on, count(SHADOW, m.rx, m.ry, m.rw, m.rh) > 0, "shadow " + on);
            assertEquals(!on, px(m.rx + m.rw - 2, m.ry + m.rh / 2) == SKY, "background " + on);
        }
        // Both switches are restored to on, since the client is shared with the other tests.
        c.textShadow = c.hudBackground = true;
    }

    @Test
    void directionFoldsAnyYawOntoEightSectors() {
        // Sectors are 45° wide and centred on each direction, so 337 still reads SE while 338
        // reads S. 810 folds to 90 (W), and -135 folds to 225 (NE).
        float[] yaws = {337, 338, 45, 720 + 90, -135};
        String[] want = {"SE  +X +Z", "S  +Z", "SW  -X +Z", "W  -X", "NE  +X -Z"};
        for (int i = 0; i < yaws.length; i++) {
            mc.player.setYRot(yaws[i]);
            // A tick alone updates the value; no frame is needed to read it.
            mc.runTick();
            assertEquals(want[i], Module.DIRECTION.value, "yaw " + yaws[i]);
        }
    }

    @Test
    void speedRestartsAfterThePlayerWasGone() {
        LocalPlayer p = mc.player;
        p.setPos(0, 64, 0);
        mc.runTick();
        // One tick runs with no player at all before the same player comes back 100 blocks away.
        mc.player = null;
        mc.runTick();
        mc.player = p;
        p.setPos(100, 64, 0);
        mc.runTick();
        // The jump while the player was gone must not count as speed, so measuring starts over and
        // reads 0,0.
        assertEquals("0,0 m/s", Module.SPEED.value);
    }

    @Test
    void nearestWaypointSkipsDisabledOnes() {
        WaypointBackend b = clearedWaypoints();
        mc.player.setPos(0.5, 64, 0.5);
        b.add("Near", 3, 64, 4, 0);
        b.add("Far", 0, 64, 20, 0);
        // "Off" is the nearest of the three, so the result shows it is skipped.
        b.add("Off", 1, 64, 1, 0);
        // Index 2 is the third waypoint added, "Off".
        b.setDisabled(b.list().get(2), true);
        TestClient.ticks(mc, 11);
        assertEquals("Near · 5 m", Module.WAYPOINT.value);
    }
}
