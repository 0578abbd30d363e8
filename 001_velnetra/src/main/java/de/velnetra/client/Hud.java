/*
 * Collects client readouts each tick and draws the enabled HUD modules from them. onClick fills
 * two click-time ring buffers, and tick reads them to count clicks per second. tick also writes a
 * display string into each enabled module's value and packs the worn equipment into parallel
 * arrays. draw measures every enabled HUD module, places it and records its rectangle on the
 * module. render runs draw outside the editor screen.
 */
package de.velnetra.client;

import de.velnetra.client.gui.HudEditorScreen;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.L;

import java.time.LocalTime;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/** Clientseitige HUD-Datenquellen + Renderer. */
public final class Hud {
    private Hud() {}

    // CPS: Zeitstempel der letzten 64 Klicks (Ringpuffer).
    private static final long[] LEFT = new long[64];
    /**
     * li and ri count clicks without bound; masking with & 63 turns a count into a slot index, so
     * the 65th click (li = 64) overwrites slot 0, the oldest stamp.
     */
    private static final long[] RIGHT = new long[64];
    private static int li, ri;

    /**
     * Only button 0 (left) and 1 (right) are recorded; any other button is ignored.
     */
    public static void onClick(int button) {
        if (class_310.method_1551().field_1755 != null) return; // Klicks im Menü zählen nicht
        long now = System.currentTimeMillis();
        if (button == 0) LEFT[li++ & 63] = now;
        else if (button == 1) RIGHT[ri++ & 63] = now;
    }

    /**
     * Counts stamps younger than one second. Unused slots still hold 0, so now - 0 is far above
     * 1000 and they are never counted. The result is capped at 64 because that is the buffer size.
     */
    private static int cps(long[] stamps, long now) {
        int n = 0;
        for (long t : stamps) if (now - t < 1000) n++;
        return n;
    }

    /**
     * Rounds to tenths and prints a comma, e.g. 3.46 → t = 35 → "3,5".
     */
    private static String oneDecimal(double v) {
        long t = Math.round(v * 10);
        return (t / 10) + "," + Math.abs(t % 10); // Komma als Dezimaltrennzeichen
    }

    /**
     * Position from the previous tick, used by the speed readout; hasLast is false until one tick
     * with a player has passed.
     */
    private static double lastX, lastZ;
    private static boolean hasLast;
    /**
     * Tick counter; the clock and biome readouts refresh only on every 10th tick.
     */
    private static int ticks;

    // Rüstung: Slots in Anzeigereihenfolge (Kopf oben), Item + vorberechneter Text & Farbe.
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166,
            class_1304.field_6173 };
    /**
     * Only the first armorCount entries are valid; entries past it keep old items from earlier
     * ticks and are not read.
     */
    private static final class_1799[] ARMOR_ITEMS = new class_1799[5];
    private static final String[] ARMOR_TEXT = new String[5];
    private static final int[] ARMOR_COLOR = new int[5];
    private static int armorCount;

    /** 8 Himmelsrichtungen, Indiz = Round(yaw/45) & 7: +Z=Süd, -X=West, -Z=Nord, +X=Ost. */
    private static final String[] AXES = {"+Z", "-X +Z", "-X", "-X -Z", "-Z", "+X -Z", "+X", "+X +Z"};

    /**
     * Takes the client instance directly and does nothing without a player. Every module that is
     * switched off keeps its last value.
     */
    static void tick(class_310 mc) {
        class_746 p = mc.field_1724;
        // Clearing hasLast makes the first speed value after a rejoin 0 instead of a jump measured
        // from the old position.
        if (p == null) { hasLast = false; return; }
        ticks++;
        CfgConfig c = CfgClient.CONFIG;
        long now = System.currentTimeMillis();

        // Texte werden jeden Tick neu geschrieben.
        if (c.on(Module.FPS)) Module.FPS.value = String.valueOf(mc.method_47599());
        if (c.on(Module.CPS)) Module.CPS.value = cps(LEFT, now) + " | " + cps(RIGHT, now);
        if (c.on(Module.COORDS))
            Module.COORDS.value = (int) Math.floor(p.method_23317()) + " / " + (int) Math.floor(p.method_23318()) + " / "
                    + (int) Math.floor(p.method_23321());
        if (c.on(Module.DIRECTION)) {
            // Brings yaw into 0..360, e.g. -90 → -90 + 360 = 270.
            float yaw = ((p.method_36454() % 360) + 360) % 360;
            // 270 / 45 = 6 → "+X"; 350 / 45 ≈ 7.8 rounds to 8, and & 7 wraps it to 0 ("+Z").
            int i = Math.round(yaw / 45) & 7;
            Module.DIRECTION.value = L.dir(i) + "  " + AXES[i];
        }
        if (c.on(Module.PING)) {
            // With an integrated server running, no ping is looked up.
            if (mc.method_1576() != null) {
                Module.PING.value = "Lokal";
            } else {
                // The player's own list entry is found by UUID; with no connection or no entry the
                // readout is a dash.
                class_640 info = mc.method_1562() != null
                        ? mc.method_1562().method_2871(p.method_5667())
                        : null;
                Module.PING.value = info != null ? info.method_2959() + " ms" : "–";
            }
        }
        // The null check fills the clock on the first enabled tick instead of waiting up to 10
        // ticks.
        if (c.on(Module.CLOCK) && (ticks % 10 == 0 || Module.CLOCK.value == null)) {
            LocalTime t = LocalTime.now();
            // Pads hours and minutes to two digits, e.g. 9:05 → "09:05".
            Module.CLOCK.value = (t.getHour() < 10 ? "0" : "") + t.getHour() + ":"
                    + (t.getMinute() < 10 ? "0" : "") + t.getMinute();
        }
        if (c.on(Module.SPEED)) {
            // Horizontal distance moved since the last tick times 20 ticks per second, e.g. 0.3
            // blocks per tick → 6.0 → "6,0 m/s". Height changes are ignored.
            double v = hasLast
                    ? Math.sqrt((p.method_23317() - lastX) * (p.method_23317() - lastX) + (p.method_23321() - lastZ) * (p.method_23321() - lastZ)) * 20
                    : 0;
            Module.SPEED.value = oneDecimal(v) + " m/s";
        }
        // Stored every tick, even with speed off, so turning speed on never measures against an
        // old position.
        lastX = p.method_23317();
        lastZ = p.method_23321();
        hasLast = true;
        // The biome's key becomes the translation key "biome.<namespace>.<path>"; a biome without
        // a key shows "?".
        if (c.on(Module.BIOME) && (ticks % 10 == 0 || Module.BIOME.value == null) && mc.field_1687 != null)
            Module.BIOME.value = mc.field_1687.method_23753(p.method_24515()).method_40230()
                    .map(k -> class_2561
                            .method_43471("biome." + k.method_29177().method_12836() + "." + k.method_29177().method_12832())
                            .getString())
                    .orElse("?");
        if (c.on(Module.WAYPOINT)) Module.WAYPOINT.value = Waypoints.nearestLabel;
        // Written even when the module is off; a null value hides the text module in draw.
        Module.TOGGLE_SPRINT.value = Features.sprintToggled ? "Dauersprint aktiv" : null;
        if (c.on(Module.ARMOR)) {
            // Empty slots are skipped, so filled entries stay packed from index 0 in head-first
            // order.
            armorCount = 0;
            for (var s : ARMOR_SLOTS) {
                var st = p.method_6118(s);
                if (st.method_7960()) continue;
                int idx = armorCount++;
                ARMOR_ITEMS[idx] = st;
                if (st.method_7963()) {
                    // Remaining durability decides the colour: above 50 % the first, above 20 %
                    // the second, otherwise the third. For example max 363 and damage 300 leave
                    // 63, f ≈ 0.17, so the third colour. Math.max avoids dividing by zero.
                    int left = st.method_7936() - st.method_7919();
                    float f = (float) left / Math.max(1, st.method_7936());
                    ARMOR_TEXT[idx] = String.valueOf(left);
                    ARMOR_COLOR[idx] = f > 0.5f ? 0xFF5FE0A0 : f > 0.2f ? 0xFFFFC764 : 0xFFFF6B8A;
                } else {
                    // Items without durability show their stack size only when it is above 1.
                    ARMOR_TEXT[idx] = st.method_7947() > 1 ? String.valueOf(st.method_7947()) : "";
                    ARMOR_COLOR[idx] = 0xFFF2EFFA;
                }
            }
        }
    }

    /** Zeichnet eigentliche HUD-Inhalte (kein Editor). */
    public static void render(class_332 g,
                              class_9779 dt) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a player or while the HUD editor screen is open.
        if (mc.field_1724 == null || mc.field_1755 instanceof HudEditorScreen) return;
        draw(g, mc, false);
        Gfx.flush();
    }

    /** Editor-Vorschauwerte für Anzeigen ohne Live-Wert. */
    private static String placeholder(Module m) {
        if (m == Module.TOGGLE_SPRINT) return "Dauersprint aktiv";
        if (m == Module.WAYPOINT) return de.velnetra.core.L.t("Basis") + " · 120 m";
        return "…";
    }

    /**
     * With editor = true, modules without a value get placeholder text and the armor box gets a
     * minimum size. Setting rw to 0 marks a module as not drawn this pass.
     */
    public static void draw(class_332 g, class_310 mc, boolean editor) {
        class_327 f = mc.field_1772;
        CfgConfig c = CfgClient.CONFIG;
        int sw = g.method_51421(), sh = g.method_51443();
        // Top edge for the next module stacked at the top right; each stacked module moves it down
        // by its height plus 3 px.
        int stackTop = 4; // nächste frei stehende Anzeige oben rechts
        int accent = Ui.accent();
        boolean shadow = c.textShadow, bg = c.hudBackground;
        for (Module m : Module.ALL) {
            if (!m.isHud()) continue;
            CfgConfig.ModState st = c.mod(m);
            if (!st.on) { m.rw = 0; continue; }
            String v = m.value;
            int w, h;
            switch (m.kind) {
                case TEXT -> {
                    if (v == null) {
                        if (!editor) { m.rw = 0; continue; }
                        v = placeholder(m);
                    }
                    v = L.t(v);
                    int lw = m.label.isEmpty() ? 0
                            : f.method_1727(L.t(m.label)) + 5;
                    // 4 px padding on each side; the label, if any, adds its width plus a 5 px
                    // gap.
                    w = 8 + lw + f.method_1727(v);
                    h = 15;
                }
                case KEYSTROKES -> {
                    w = 58;
                    h = 64;
                }
                case ARMOR -> {
                    if (armorCount == 0 && !editor) { m.rw = 0; continue; }
                    // Breite nach dem längsten Text; im Editor eine Mindestgröße.
                    int tw = 0;
                    for (int i = 0; i < armorCount; i++)
                        tw = Math.max(tw, f.method_1727(ARMOR_TEXT[i]));
                    // 20 px for the item icon, the widest text and 2 px; the editor forces at
                    // least 44 × 40.
                    w = Math.max(editor ? 44 : 0, 20 + tw + 2);
                    h = Math.max(editor ? 40 : 0, armorCount * 17);
                }
                default -> {
                    continue;
                } // andere Arten zeichnet das HUD nicht
            }
            // Frei platzierte (gezogene) Anzeigen bleiben stehen; nur ungesetzte stapeln.
            int x, y;
            // Negative coordinates mean the module was never placed; stored positions are
            // fractions of the screen size, e.g. st.x = 0.5 on a 400 px screen → 200.
            if (st.x < 0 || st.y < 0) { // ungesetzt → Standardposition / Stapel
                // A non-negative defY stacks the module at the right edge. Otherwise it is
                // anchored above the bottom by defY, and a negative defX counts from the right: sw
                // = 400, w = 60, defX = -10 → x = 330.
                if (m.defY >= 0) {
                    x = sw - 4 - w;
                    y = stackTop;
                    stackTop += h + 3;
                } else {
                    x = m.defX >= 0 ? m.defX : sw + m.defX - w;
                    y = sh + m.defY - h;
                }
            } else {
                x = Math.round(st.x * sw);
                y = Math.round(st.y * sh);
            }
            // Keeps the box fully on screen; a box wider than the screen ends at x = 0.
            x = Math.max(0, Math.min(sw - w, x));
            y = Math.max(0, Math.min(sh - h, y));
            m.rx = x;
            m.ry = y;
            m.rw = w;
            m.rh = h;
            switch (m.kind) {
                case TEXT -> {
                    if (bg) {
                        Ui.round(g, x, y, x + w, y + h, 0x9A0B0A10);
                        g.method_25294(x, y + 3, x + 1, y + h - 3, accent);
                    }
                    int tx = x + 4;
                    if (!m.label.isEmpty()) {
                        String lb = L.t(m.label);
                        g.method_51433(f, lb, tx, y + 4, accent, shadow);
                        tx += f.method_1727(lb) + 5;
                    }
                    g.method_51433(f, v, tx, y + 4, 0xFFF2EFFA, shadow);
                }
                case KEYSTROKES -> drawKeys(g, mc, f, x, y, accent, bg, shadow);
                case ARMOR -> {
                    // armorCount can only be 0 here in the editor, since the size pass skipped the
                    // module otherwise.
                    if (armorCount == 0) { // Editor ohne Rüstung: Platzhalter-Symbol
                        Ui.round(g, x, y, x + w, y + h, 0x9A0B0A10);
                        Ui.icon(g, 6, x + w / 2f - 8, y + h / 2f - 8, 16f, 0xFF7C758F);
                    }
                    for (int i = 0; i < armorCount; i++) {
                        // One 17 px row per item, with its text 20 px right of the icon.
                        int ry = y + i * 17;
                        g.method_51427(ARMOR_ITEMS[i], x, ry);
                        g.method_51433(f, ARMOR_TEXT[i], x + 20, ry + 5, ARMOR_COLOR[i], shadow);
                    }
                }
                default -> {
                }
            }
        }
    }

    /** Eine Taste: gedrückt im Akzentton gefüllt, sonst mit dunklem Hintergrund, falls aktiviert. */
    private static void key(class_332 g, class_327 f, int x, int y, int w, int h,
                            String label, boolean down, int accent, boolean bg, boolean shadow) {
        // Pressed keys are filled with the accent at 85 % alpha and get dark text without shadow.
        // The label is centred, with 7 px as the text height.
        if (down) Ui.round(g, x, y, x + w, y + h, Ui.alpha(accent, 0.85f));
        else if (bg) Ui.round(g, x, y, x + w, y + h, 0x9A0B0A10);
        if (!label.isEmpty())
            g.method_51433(f, label, x + (w - f.method_1727(label)) / 2, y + (h - 7) / 2,
                    down ? 0xFF0B0A10 : 0xFFF2EFFA, shadow && !down);
    }

    /** WASD ist ein echter Tastenblock; darunter kommt die Angriff-/Benutzen-Zeile als zwei
     * Tasten plus die breite Leertaste darunter. */
    private static void drawKeys(class_332 g, class_310 mc, class_327 f,
                                 int x, int y, int accent, boolean bg, boolean shadow) {
        // Three 18 px keys per row with 2 px gaps (0, 20, 40), two 28 px mouse keys at y + 40 and
        // a full-width jump bar at y + 56. Together they fill the 58 × 64 box that draw reserves.
        class_315 o = mc.field_1690;
        key(g, f, x + 20, y, 18, 18, "W", o.field_1894.method_1434(), accent, bg, shadow);
        key(g, f, x, y + 20, 18, 18, "A", o.field_1913.method_1434(), accent, bg, shadow);
        key(g, f, x + 20, y + 20, 18, 18, "S", o.field_1881.method_1434(), accent, bg, shadow);
        key(g, f, x + 40, y + 20, 18, 18, "D", o.field_1849.method_1434(), accent, bg, shadow);
        key(g, f, x, y + 40, 28, 14, "LMB", o.field_1886.method_1434(), accent, bg, shadow);
        key(g, f, x + 30, y + 40, 28, 14, "RMB", o.field_1904.method_1434(), accent, bg, shadow);
        boolean jump = o.field_1903.method_1434();
        if (jump) Ui.round(g, x, y + 56, x + 58, y + 64, Ui.alpha(accent, 0.85f));
        else if (bg) Ui.round(g, x, y + 56, x + 58, y + 64, 0x9A0B0A10);
        g.method_25294(x + 22, y + 59, x + 36, y + 60, jump ? 0xFF0B0A10 : 0xFFB3ACC6);
    }
}
