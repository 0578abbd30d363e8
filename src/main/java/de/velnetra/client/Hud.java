package de.velnetra.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.velnetra.client.gui.HudEditorScreen;
import de.velnetra.client.ores.OreRender;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.L;

import java.time.LocalTime;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class Hud {
    private Hud() {}

    // ===== CPS-Puffer =====
    private static final int SLOTS = 64;
    /**
     * Ring buffers of click times. "& (SLOTS - 1)" needs SLOTS to be a power of two and stays
     * within 0..63 even after li or ri overflows to negative.
     */
    private static final long[] LEFT = new long[SLOTS];
    private static final long[] RIGHT = new long[SLOTS];
    private static int li, ri;

    public static void onClick(int button) {
        if (Minecraft.getInstance().gui.screen() != null) return; // Klicks in Screens zählen nicht
        long now = System.currentTimeMillis();
        // Only the left and right buttons are counted; any other button is ignored.
        if (button == InputConstants.MOUSE_BUTTON_LEFT) LEFT[(li++) & (SLOTS - 1)] = now;
        else if (button == InputConstants.MOUSE_BUTTON_RIGHT) RIGHT[(ri++) & (SLOTS - 1)] = now;
    }

    private static int cps(long[] a, long now) {
        int n = 0;
        // Counts clicks in the last 1000 ms, so it can report at most 64. Unused zero slots never
        // count.
        for (long t : a) if (now - t < 1000) n++;
        return n;
    }

    private static String oneDecimal(double v) {
        // Rounds to one decimal with a comma, e.g. 12.345 gives 123, which becomes "12,3".
        long t = Math.round(v * 10);
        return (t / 10) + "," + Math.abs(t % 10);
    }

    private static double lastX, lastZ;
    private static boolean hasLast;
    private static int ticks;
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND
    };
    private static final ItemStack[] ARMOR_ITEMS =
            new ItemStack[5];
    private static final String[] ARMOR_TEXT = new String[5];
    private static final int[] ARMOR_COLOR = new int[5];
    private static int armorCount;

    static void tick(Minecraft mc) {
        LocalPlayer p = mc.player;
        // Without a player, the last position is dropped so speed after rejoining isn't measured
        // from the old spot.
        if (p == null) { hasLast = false; return; }
        ticks++;
        CfgConfig c = CfgClient.CONFIG;
        long now = System.currentTimeMillis();

        if (c.on(Module.FPS)) Module.FPS.value = String.valueOf(mc.getFps());
        if (c.on(Module.CPS)) Module.CPS.value = cps(LEFT, now) + " | " + cps(RIGHT, now);

        if (c.on(Module.COORDS)) Module.COORDS.value =
                (int) Math.floor(p.getX()) + " / " + (int) Math.floor(p.getY()) + " / " + (int) Math.floor(p.getZ());

        if (c.on(Module.DIRECTION)) {
            // Brings yaw into 0..360 before it is mapped. For example, -90 becomes 270, which is
            // index 6 and gives "+X". The & 7 folds 338 and above back to index 0.
            float yaw = ((p.getYRot() % 360) + 360) % 360;
            int i = Math.round(yaw / 45f) & 7;
            Module.DIRECTION.value = L.dir(i) + "  " + AXES[i];
        }

        if (c.on(Module.PING)) {
            if (mc.getSingleplayerServer() != null) {
                Module.PING.value = "Lokal";
            } else {
                PlayerInfo info = mc.getConnection() != null ? mc.getConnection().getPlayerInfo(p.getUUID()) : null;
                Module.PING.value = info != null ? info.getLatency() + " ms" : "–";
            }
        }

        // The clock and biome refresh every 10 ticks, or at once when there is no value yet.
        if (c.on(Module.CLOCK) && (ticks % 10 == 0 || Module.CLOCK.value == null)) {
            LocalTime t = LocalTime.now();
            Module.CLOCK.value = (t.getHour() < 10 ? "0" : "") + t.getHour() + ":"
                    + (t.getMinute() < 10 ? "0" : "") + t.getMinute();
        }

        if (c.on(Module.SPEED)) {
            // Horizontal distance per tick times 20 ticks per second, e.g. 0.28 blocks gives "5,6
            // m/s".
            double v = hasLast
                    ? Math.sqrt((p.getX() - lastX) * (p.getX() - lastX) + (p.getZ() - lastZ) * (p.getZ() - lastZ)) * 20
                    : 0;
            Module.SPEED.value = oneDecimal(v) + " m/s";
        }
        // Updated even with SPEED off, so turning it on doesn't show a jump.
        lastX = p.getX(); lastZ = p.getZ(); hasLast = true;

        if (c.on(Module.BIOME) && (ticks % 10 == 0 || Module.BIOME.value == null) && mc.level != null) {
            String out = "?";
            var biome = mc.level.getBiome(p.blockPosition());
            var key = biome.unwrapKey();
            if (key.isPresent()) {
                var id = key.get().identifier();
                out = Component.translatable(
                        "biome." + id.getNamespace() + "." + id.getPath()).getString();
            }
            Module.BIOME.value = out;
        }

        if (c.on(Module.WAYPOINT)) Module.WAYPOINT.value = Waypoints.nearestLabel;

        // Always assigned; null hides the line outside the editor.
        Module.TOGGLE_SPRINT.value = Features.sprintToggled ? "Dauersprint aktiv" : null;

        if (c.on(Module.ARMOR)) {
            // Rebuilt each tick. Entries past armorCount are stale and never read.
            armorCount = 0;
            for (var s : ARMOR_SLOTS) {
                var st = p.getItemBySlot(s);
                if (st.isEmpty()) continue;
                int i = armorCount++;
                ARMOR_ITEMS[i] = st;
                if (st.isDamageableItem()) {
                    int left = st.getMaxDamage() - st.getDamageValue();
                    // max(1, ...) avoids dividing by zero. The colour bands are above 50%, above
                    // 20% and the rest.
                    float f = (float) left / Math.max(1, st.getMaxDamage());
                    ARMOR_TEXT[i] = String.valueOf(left);
                    ARMOR_COLOR[i] = f > 0.5f ? Ui.OK : f > 0.2f ? Ui.WARN : Ui.ERR;
                } else {
                    ARMOR_TEXT[i] = st.getCount() > 1 ? String.valueOf(st.getCount()) : "";
                    ARMOR_COLOR[i] = Ui.TEXT;
                }
            }
        }
    }

    private static final String[] AXES =
            {"+Z", "-X +Z", "-X", "-X -Z", "-Z", "+X -Z", "+X", "+X +Z"};

    // ===== Rendern =====
    public static void render(GuiGraphicsExtractor g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn here while the HUD editor is open.
        if (mc.player == null || mc.gui.screen() instanceof HudEditorScreen) return;
        OreRender.render(g, dt);
        draw(g, mc, false);
        Gfx.flush();
    }

    private static String placeholder(Module m) {
        if (m == Module.TOGGLE_SPRINT) return "Dauersprint aktiv";
        if (m == Module.WAYPOINT) return L.t("Basis") + " · 120 m";
        return "…";
    }

    /** Zeichnet alle aktiven Module. Im Editor kommen Beispielwerte (Name + Vorschau). */
    public static void draw(GuiGraphicsExtractor g, Minecraft mc, boolean editor) {
        Font f = mc.font;
        CfgConfig c = CfgClient.CONFIG;
        int sw = g.guiWidth(), sh = g.guiHeight();
        int stackTop = 4; // oberer Wert für Standard-Ecke mit oben am Rand
        int accent = Ui.accent();

        boolean shadow = c.textShadow, bg = c.hudBackground;

        for (Module m : Module.ALL) {
            if (!m.isHud()) continue;
            CfgConfig.ModState st = c.mod(m);
            // rw = 0 marks a module as not drawn this frame.
            if (!st.on) { m.rw = 0; continue; }

            String v = m.value;
            int w, h;
            switch (m.kind) {
                case TEXT -> {
                    // A null value hides the module, except in the editor, which shows a
                    // placeholder.
                    if (v == null) { if (editor) v = placeholder(m); else { m.rw = 0; continue; } }
                    v = L.t(v);
                    int lw = m.label.isEmpty() ? 0 : f.width(L.t(m.label)) + 5;
                    w = 8 + lw + f.width(v); h = 15;
                }
                // Fixed size matching drawKeys: three 18 px keys with 2 px gaps make 58, and the
                // jump bar ends at 64.
                case KEYSTROKES -> { w = 58; h = 64; }
                case ARMOR -> {
                    if (armorCount == 0 && !editor) { m.rw = 0; continue; }
                    int tw = 0;
                    for (int i = 0; i < armorCount; i++) tw = Math.max(tw, f.width(ARMOR_TEXT[i]));
                    // The editor keeps at least 44x40 so an empty box stays visible; each row is
                    // 17 px.
                    w = Math.max(editor ? 44 : 0, 20 + tw + 2);
                    h = Math.max(editor ? 40 : 0, armorCount * 17);
                }
                default -> { continue; }
            }
            int x, y;
            // A negative stored position means default placement. defY >= 0 stacks boxes down the
            // right edge with 3 px gaps. Otherwise negative defY and defX are offsets from the
            // bottom and right edges.
            if (st.x < 0 || st.y < 0) {
                if (m.defY >= 0) { x = sw - 4 - w; y = stackTop; stackTop += h + 3; }
                else { x = m.defX >= 0 ? m.defX : sw + m.defX - w; y = sh + m.defY - h; }
            } else { x = Math.round(st.x * sw); y = Math.round(st.y * sh); }
            // Keeps the box on screen; a box wider than the screen ends up at 0.
            x = Math.max(0, Math.min(sw - w, x));
            y = Math.max(0, Math.min(sh - h, y));
            // Records where the module was drawn this frame.
            m.rx = x; m.ry = y; m.rw = w; m.rh = h;

            switch (m.kind) {
                case TEXT -> {
                    if (bg) {
                        Ui.round(g, x, y, x + w, y + h, 0x9A0B0A10);
                        g.fill(x, y + 3, x + 1, y + h - 3, accent);
                    }
                    int tx = x + 4;
                    if (!m.label.isEmpty()) {
                        String lb = L.t(m.label);
                        g.text(f, lb, tx, y + 4, accent, shadow);
                        tx += f.width(lb) + 5;
                    }
                    g.text(f, v, tx, y + 4, Ui.TEXT, shadow);
                }
                case KEYSTROKES -> drawKeys(g, mc, f, x, y, accent, bg, shadow);
                case ARMOR -> {
                    if (armorCount == 0) {
                        Ui.round(g, x, y, x + w, y + h, 0x9A0B0A10);
                        Ui.icon(g, Ui.I_ARMOR, x + w / 2f - 8, y + h / 2f - 8, 16, Ui.TEXT3);
                    }
                    for (int i = 0; i < armorCount; i++) {
                        int ry = y + i * 17;
                        g.item(ARMOR_ITEMS[i], x, ry);
                        g.text(f, ARMOR_TEXT[i], x + 20, ry + 5, ARMOR_COLOR[i], shadow);
                    }
                }
            }
        }
    }

    private static void key(GuiGraphicsExtractor g, Font f, int x, int y, int w, int h,
                            String label, boolean down, int accent, boolean bg, boolean shadow) {
        if (down) Ui.round(g, x, y, x + w, y + h, Ui.alpha(accent, 0.85f));
        else if (bg) Ui.round(g, x, y, x + w, y + h, 0x9A0B0A10);
        if (!label.isEmpty()) {
            // Centres the label within the key.
            g.text(f, label, x + (w - f.width(label)) / 2, y + (h - 7) / 2,
                    down ? Ui.INK : Ui.TEXT, shadow && !down);
        }
    }

    private static void drawKeys(GuiGraphicsExtractor g, Minecraft mc, Font f, int x, int y,
                                 int accent, boolean bg, boolean shadow) {
        Options o = mc.options;
        key(g, f, x + 20, y, 18, 18, "W", o.keyUp.isDown(), accent, bg, shadow);
        key(g, f, x, y + 20, 18, 18, "A", o.keyLeft.isDown(), accent, bg, shadow);
        key(g, f, x + 20, y + 20, 18, 18, "S", o.keyDown.isDown(), accent, bg, shadow);
        key(g, f, x + 40, y + 20, 18, 18, "D", o.keyRight.isDown(), accent, bg, shadow);
        key(g, f, x, y + 40, 28, 14, "LMB", o.keyAttack.isDown(), accent, bg, shadow);
        key(g, f, x + 30, y + 40, 28, 14, "RMB", o.keyUse.isDown(), accent, bg, shadow);
        boolean j = o.keyJump.isDown();
        // The jump bar spans the full 58 px width below the mouse row.
        if (j) Ui.round(g, x, y + 56, x + 58, y + 64, Ui.alpha(accent, 0.85f));
        else if (bg) Ui.round(g, x, y + 56, x + 58, y + 64, 0x9A0B0A10);
        g.fill(x + 22, y + 59, x + 36, y + 60, j ? Ui.INK : Ui.TEXT2);
    }
}
