/*
 * Runs scripted self-tests of CfgMenuScreen from a per-tick hook, chosen by the system property
 * cfgclient.selftest. tick hands off to packsTick when the value is "packs" and to clickTick when
 * it is "click". Otherwise it runs its own eight-step sequence, but only when Boolean.getBoolean
 * sees "true". Each run keeps its own static tick counter, starts counting only once mc.field_1724
 * is non-null, and acts at fixed tick marks or every 40 ticks. Private fields and methods of the
 * screen are reached by reflection through field, method and call, and results go to the log under
 * the CFG-SELFTEST prefix.
 */
package de.velnetra.client;

import de.velnetra.client.gui.CfgMenuScreen;
import de.velnetra.client.gui.HudEditorScreen;
import de.velnetra.client.waypoint.WaypointBackend;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.packs.PackFiles;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_318;

/// Automatischer Selbsttest, gesteuert über die System-Property `cfgclient.selftest`.
public final class SelfTest {
    /**
     * Boolean.getBoolean is true only for the value "true", ignoring case, so the "click" and
     * "packs" modes leave this false and reach their own runs through the earlier checks in tick.
     */
    static final boolean ENABLED = Boolean.getBoolean("cfgclient.selftest");

    public static final boolean CLICK = "click".equals(System.getProperty("cfgclient.selftest"));

    /**
     * Starts at -1 so the first counted tick is 0; the schedule in clickTick is measured from the
     * first tick with a non-null field_1724, not from launch.
     */
    private static int ct = -1;

    /**
     * Works off one fixed schedule: at 60 it passes a new menu to method_1507, at 80 it logs click
     * coordinates, and at 100/140/180 it takes screenshots. At 120/160/200 it switches tabs, from
     * 120 on it logs state every 40 ticks, and at 1800 it calls method_1592.
     */
    static void clickTick(class_310 mc) {
        if (mc.field_1724 == null) return;
        ct++;
        if (ct == 60) mc.method_1507(new CfgMenuScreen());

        /// Klickkoordinaten für einen externen Klicker ausgeben.
        if (ct == 80) try {
            // Assumes field_1755 already holds the menu passed in at tick 60; any other screen
            // throws ClassCastException, which the catch below only logs.
            CfgMenuScreen s = (CfgMenuScreen) mc.field_1755;
            // Index 0 is Mods, 1 Waypoints, 2 Packs and 3 Settings, going by the labels in the log
            // below. A centre is start plus half width, e.g. tx[1]=100 and tw[1]=60 give x 130,
            // and y is tabY+9.
            int[] tx = (int[]) field("tabX").get(s), tw = (int[]) field("tabW").get(s);
            int ty = intField(s, "tabY") + 9;
            int gx = intField(s, "gx1");
            int gy = intField(s, "gy1");
            int sf = intField(s, "sfX"), bx1 = intField(s, "bx1"), by1 = intField(s, "by1");
            class_1041 w = mc.method_22683();
            log("CLICK-READY scale=" + w.method_4495()
                    + " win=" + w.method_4489() + "x" + w.method_4506()
                    + " gui=" + s.field_22789 + "x" + s.field_22790
                    + " tabWp=" + (tx[1] + tw[1] / 2) + "," + ty
                    + " tabPacks=" + (tx[2] + tw[2] / 2) + "," + ty
                    + " tabSet=" + (tx[3] + tw[3] / 2) + "," + ty
                    + " tabMods=" + (tx[0] + tw[0] / 2) + "," + ty
                    + " tile=" + (gx + 20) + "," + (gy + 20)
                    + " search=" + (sf + 30) + "," + ty
                    + " filterLabel=" + (bx1 + 8) + "," + (by1 + 8)
                    + " grabbed=" + mc.field_1729.method_1613());
        } catch (Throwable e) {
            CfgClient.LOG.error("CFG-SELFTEST FAIL", e);
        }

        // Each screenshot falls 20 ticks after the previous tab switch, so 100 shows the starting
        // tab, 140 the WAYPOINTS tab set at 120, and 180 the SETTINGS tab set at 160.
        if (ct == 100 || ct == 140 || ct == 180) {
            shot(mc, "cfg-menu-" + (ct == 100 ? "mods" : ct == 140 ? "waypoints" : "settings") + ".png");
        }

        if (ct == 120 || ct == 160 || ct == 200) try {
            setTab((CfgMenuScreen) mc.field_1755, ct == 120 ? "WAYPOINTS" : ct == 160 ? "SETTINGS" : "MODS");
        } catch (Throwable e) {
            CfgClient.LOG.error("CFG-SELFTEST FAIL", e);
        }

        /// Alle 2 Sekunden den aktuellen Zustand protokollieren.
        if (ct > 80 && ct % 40 == 0) {
            Object s = mc.field_1755;
            String tab = "?";
            try { if (s instanceof CfgMenuScreen) tab = String.valueOf(field("tab").get(s)); } catch (Throwable ignored) {}
            String q = "";
            try { if (s instanceof CfgMenuScreen) q = String.valueOf(field("search").get(s)); } catch (Throwable ignored) {}
            if (CfgMenuScreen.dbgFrames > 0) {}
            // The mean menu frame time is dbgNanos converted to milliseconds divided by dbgFrames,
            // e.g. 5,000,000 ns over 10 frames prints "0.500 ms"; with no frames it prints "-"
            // instead of dividing by zero.
            log("STATE screen=" + (s == null ? "null" : s.getClass().getSimpleName())
                    + " tab=" + tab + " search='" + q + "'"
                    + " fps=" + CfgClient.CONFIG.on(Module.FPS)
                    + " menuFrame=" + (CfgMenuScreen.dbgFrames == 0 ? "-"
                    : String.format("%.3f ms", CfgMenuScreen.dbgNanos / 1e6 / CfgMenuScreen.dbgFrames))
                    + " frames=" + CfgMenuScreen.dbgFrames
                    + " gameFps=" + mc.method_47599()
                    + " grabbed=" + mc.field_1729.method_1613());
        }

        if (ct == 1800) mc.method_1592();
    }

    /**
     * Passes the file name to class_318.method_22690, with a callback that logs it together with
     * the text of the component it receives.
     */
    private static void shot(class_310 mc, String name) {
        class_318.method_22690(mc.field_1697, name, mc.method_1522(), 1,
                c -> log("SHOT " + name + " " + c.getString()));
    }

    /**
     * State for tick: waitTicks counts ticks spent waiting for field_1724, t counts ticks after
     * that, and step is the next step of its switch.
     */
    private static int t = -1, waitTicks, step;
    /**
     * Carries the menu from step 4 to step 5 so the waypoint form is saved one step after it is
     * opened; null means step 5 saves nothing.
     */
    private static CfgMenuScreen sCreate;
    private static int sCount;

    /**
     * getDeclaredField sees only fields declared in CfgMenuScreen itself, not inherited ones, and
     * throws NoSuchFieldException for a missing name, which the callers' catch blocks handle.
     */
    private static Field field(String n) throws Exception {
        Field f = CfgMenuScreen.class.getDeclaredField(n);
        f.setAccessible(true);
        return f;
    }

    private static int intField(Object o, String n) throws Exception { return field(n).getInt(o); }
    private static boolean boolField(Object o, String n) throws Exception { return field(n).getBoolean(o); }

    /**
     * Looks up a (double, double) method, so the int coordinates callers pass widen to double
     * before invoke boxes them.
     */
    private static void call(Object o, String name, double x, double y) throws Exception {
        Method m = CfgMenuScreen.class.getDeclaredMethod(name, double.class, double.class);
        m.setAccessible(true);
        m.invoke(o, x, y);
    }

    private static void call(Object o, String name) throws Exception {
        Method m = CfgMenuScreen.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(o);
    }

    private static void log(String s) {
        CfgClient.LOG.info("CFG-SELFTEST {}", s);
    }

    /// Zustand der Xaero-Minimap per Reflection auslesen.
    private static String xaeroState() {
        // Each reflective step uses the result of the one before, and any failure appends the
        // Throwable after whatever was already gathered, so the string may be partial.
        StringBuilder sb = new StringBuilder();
        try {
            Class<?> k = Class.forName("xaero.hud.minimap.controls.key.MinimapKeyMappings");
            sb.append("B-frei=").append(((class_304) k.getField("ADD_WAYPOINT").get(null)).method_1415());
            sb.append(" Sofort-frei=").append(((class_304) k.getField("TEMPORARY_WAYPOINT").get(null)).method_1415());
            Object mod = Class.forName("xaero.hud.minimap.BuiltInHudModules").getField("MINIMAP").get(null);
            Object session = mod.getClass().getMethod("getCurrentSession").invoke(mod);
            Object wm = session.getClass().getMethod("getWorldManager").invoke(session);
            Object world = wm.getClass().getMethod("getCurrentWorld").invoke(wm);
            sb.append(" set=").append(world.getClass().getMethod("getCurrentWaypointSetId").invoke(world));
        } catch (Throwable t) {
            sb.append(" xaero=").append(t);
        }
        return sb.toString();
    }

    /// Tab anhand des Enum-Namens setzen und das Layout neu berechnen.
    private static void setTab(CfgMenuScreen s, String name) throws Exception {
        Field f = CfgMenuScreen.class.getDeclaredField("tab");
        f.setAccessible(true);
        Class<?> tabCls = f.getType();
        // Compares enum constants by toString; with no match the field keeps its old value, yet
        // the relayout below still runs.
        for (Object o : tabCls.getEnumConstants()) if (o.toString().equals(name)) f.set(s, o);
        // Re-runs the layout with the screen's own field_22789 and field_22790, the values the
        // click log prints as the gui size.
        s.method_25423(s.field_22789, s.field_22790);
    }

    // ── Ressourcen- & Datenpacks ──

    public static final boolean PACKS = "packs".equals(System.getProperty("cfgclient.selftest"));
    private static final String TEST_RP = "CFG Test Pack.zip";
    private static final String TEST_DP = "CFG Test Data.zip";
    /**
     * pt counts ticks and starts at -1 so the first counted tick acts; pstep is the state-machine
     * position; pwait counts 40-tick checks inside a waiting step.
     */
    private static int pt = -1, pstep, pwait;
    /**
     * packsOk starts true and only pfail clears it, so case 20 reports OK only if no check failed.
     */
    private static boolean dpStart, packsOk = true;

    private static void pfail(String s) { packsOk = false; log("FEHLER " + s); }

    private static Method method(String n, Class<?>... p) throws Exception {
        Method m = CfgMenuScreen.class.getDeclaredMethod(n, p);
        m.setAccessible(true);
        return m;
    }

    /// Klickt die Zeile mit dem angegebenen Dateinamen; false, wenn sie fehlt.
    private static boolean clickPackRow(CfgMenuScreen s, boolean data, String file) throws Exception {
        // Resource-pack rows come from the rpRows() method and data-pack rows from the dpAll
        // field; both are treated as lists of PackFiles.Pack.
        @SuppressWarnings("unchecked")
        var rows = (List<PackFiles.Pack>)
                (data ? field("dpAll").get(s) : method("rpRows").invoke(s));
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).file.equals(file)) {
                // The click lands 40 pixels right of bx1 and 12 below the top packRowY gives for
                // row i; only the first row whose file name matches exactly is clicked.
                int y = (int) method("packRowY", int.class).invoke(s, i);
                call(s, "clickPacks", intField(s, "bx1") + 40, y + 12);
                return true;
            }
        }
        return false;
    }

    /**
     * A state machine advanced every 40 ticks. It opens the Packs tab, turns the test resource
     * pack on with Apply, and toggles the test data pack on and back off. It then deselects the
     * resource pack and closes the menu. Any failed check jumps to case 20, which logs the
     * verdict.
     */
    static void packsTick(class_310 mc) {
        if (mc.field_1724 == null) return;
        if (++pt % 40 != 0) return;
        try {
            // s is null when another screen is current; the reflective steps then throw, and the
            // catch below logs the error and calls method_1592.
            CfgMenuScreen s = mc.field_1755 instanceof CfgMenuScreen c ? c : null;
            switch (pstep) {
                case 0 -> {
                    log("packs: aktiv=" + Packs.activeResourcePacks()
                            + " dpOrdner=" + Packs.dataPackDir() + " dpAn=" + Packs.enabledDataPacks());
                    mc.method_1507(new CfgMenuScreen());
                    pstep++;
                }
                // Relies on the menu from case 0 being current by now, 40 ticks later.
                case 1 -> { setTab(s, "PACKS"); pstep++; }
                case 2 -> {
                    shot(mc, "cfg-menu-packs.png");
                    if (!clickPackRow(s, false, TEST_RP)) { pfail("Zeile " + TEST_RP + " fehlt"); pstep = 20; break; }
                    log("rp zeile geklickt, dirty=" + boolField(s, "rpDirty"));
                    pstep++;
                }
                case 3 -> { /// Knopf "Anwenden" klicken.
                    call(s, "clickPacks", intField(s, "bx2") - 20, intField(s, "by1") + 9);
                    log("anwenden geklickt, dirty=" + boolField(s, "rpDirty"));
                    pstep++;
                    pwait = 0;
                }
                case 4 -> {
                    // Waits for three 40-tick intervals after Apply before reading the active
                    // packs.
                    if (++pwait < 3) break;
                    List<String> a = Packs.activeResourcePacks();
                    if (a.contains(TEST_RP)) {
                        log("rp an ok: " + a
                                + " optionen=" + mc.field_1690.field_1887
                                + " inkompatibel=" + mc.field_1690.field_1846);
                    } else pfail("Resourcepack nicht aktiv: " + a);
                    shot(mc, "cfg-menu-packs-on.png");
                    pstep++;
                }
                case 5 -> { /// Auf die Datapack-Seite wechseln.
                    // A null data-pack folder skips the whole data-pack part and goes straight
                    // back to the resource-pack page in case 10.
                    if (Packs.dataPackDir() == null) {
                        log("datapacks: keine Einzelspielerwelt");
                        pstep = 10;
                        break;
                    }
                    int segX1 = (Integer) method("segX", int.class).invoke(s, 1);
                    call(s, "clickPacks", segX1 + 10, intField(s, "by1") + 9);
                    log("datapack-seite: dpView=" + field("dpView").getBoolean(null));
                    pstep++;
                }
                case 6 -> {
                    shot(mc, "cfg-menu-packs-dp.png");
                    Collection<String> en = Packs.enabledDataPacks();
                    // Records the data pack's starting state so that case 7 can wait for the
                    // opposite and case 9 for the original.
                    dpStart = en != null && en.contains("file/" + TEST_DP);
                    log("dp am anfang " + (dpStart ? "an" : "aus") + ": " + en);
                    if (!clickPackRow(s, true, TEST_DP)) { pfail("Zeile " + TEST_DP + " fehlt"); pstep = 20; break; }
                    pstep++;
                    pwait = 0;
                }
                case 7, 9 -> { /// Warten, bis das Datapack umgeschaltet ist.
                    // Example: with dpStart false, case 7 waits until "file/CFG Test Data.zip" is
                    // enabled and case 9 until it is gone again.
                    boolean want = pstep == 7 ? !dpStart : dpStart;
                    Collection<String> en = Packs.enabledDataPacks();
                    boolean on = en != null && en.contains("file/" + TEST_DP);
                    if (on == want) {
                        log("dp " + (on ? "an" : "aus") + " ok: " + en);
                        if (pstep == 7) {
                            field("packsAt").setLong(s, 0L);
                            pstep = 8;
                        } else pstep = 10;
                    } else if (++pwait > 8) {
                        pfail("Datapack nicht umgeschaltet: " + en);
                        pstep = 20;
                    }
                }
                case 8 -> { /// Datapack wieder zurückschalten.
                    if (!clickPackRow(s, true, TEST_DP)) { pfail("Zeile " + TEST_DP + " fehlt (2)"); pstep = 20; break; }
                    pstep = 9;
                    pwait = 0;
                }
                case 10 -> { /// Zurück zur Resourcepack-Seite.
                    int segX0 = (Integer) method("segX", int.class).invoke(s, 0);
                    call(s, "clickPacks", segX0 + 10, intField(s, "by1") + 9);
                    pstep++;
                }
                case 11 -> { /// Resourcepack abwählen und das Menü ohne "Anwenden" schließen.
                    if (!clickPackRow(s, false, TEST_RP)) { pfail("Zeile " + TEST_RP + " fehlt (2)"); pstep = 20; break; }
                    // Closes the menu without clicking Apply; case 12 then expects the deselection
                    // to have been taken over on close.
                    mc.method_1507(null);
                    pstep++;
                    pwait = 0;
                }
                case 12 -> {
                    if (++pwait < 3) break;
                    List<String> a = Packs.activeResourcePacks();
                    if (!a.contains(TEST_RP)) log("rp aus ok (beim schliessen uebernommen): " + a);
                    else pfail("Resourcepack nach dem Schliessen noch aktiv: " + a);
                    pstep = 20;
                }
                case 20 -> {
                    log(packsOk ? "OK" : "FEHLGESCHLAGEN");
                    // Moves to 21, which no case matches, so later ticks do nothing before
                    // method_1592 takes effect.
                    pstep++;
                    mc.method_1592();
                }
            }
        } catch (Throwable e) {
            CfgClient.LOG.error("CFG-SELFTEST FAIL", e);
            mc.method_1592();
        }
    }

    /**
     * PACKS is checked before CLICK and ENABLED, so each property value selects exactly one run.
     */
    static void tick(class_310 mc) {
        if (PACKS) { packsTick(mc); return; }
        if (CLICK) { clickTick(mc); return; }
        if (!ENABLED) return;
        try {
            if (mc.field_1724 == null) {
                // Logs the current screen class every 100 ticks while waiting for field_1724.
                if (++waitTicks % 100 == 0) log("warte, Bildschirm=" + (mc.field_1755 == null ? "null" : mc.field_1755.getClass().getName()));
                return;
            }
            t++;
            // t starts at -1, so step 0 runs on the first counted tick and each later step 40
            // ticks after the one before.
            if (t % 40 != 0) return; /// 2 Sekunden je Schritt
            // step++ advances even when a case breaks early or finds nothing to do, so each step
            // runs at most once; from 8 on nothing matches.
            switch (step++) {
                case 0 -> {
                    // Turns on every module so the menu and HUD show all of them; step 7 restores
                    // the defaults.
                    for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = true;
                    log("alle Module an, oeffne Menue");
                    mc.method_1507(new CfgMenuScreen());
                }
                case 1 -> {
                    setTab((CfgMenuScreen) mc.field_1755, "WAYPOINTS");
                    log("Tab Waypoints, problem=" + Waypoints.problem() + " " + xaeroState());
                }
                case 2 -> { /// Waypoint anlegen und ändern.
                    WaypointBackend b = Waypoints.get();
                    if (b == null || b.problem() != null) { log("Waypoints nicht verfuegbar: " + Waypoints.problem()); break; }
                    int before = b.list().size();
                    // Adds the waypoint at the three coordinates read from field_1724, cast to
                    // int, with colour 13.
                    b.add("SelfTest", (int) mc.field_1724.method_23317(), (int) mc.field_1724.method_23318(), (int) mc.field_1724.method_23321(), 13);
                    var l = b.list();
                    var w = l.stream().filter(x -> x.name.equals("SelfTest")).findFirst().orElse(null);
                    log("add: " + before + " -> " + l.size() + " found=" + (w != null) + " ctx=" + b.context());
                    if (w != null) {
                        b.update(w, "SelfTest2", w.x + 5, w.y, w.z - 5, 3);
                        b.setDisabled(w, true);
                        var w2 = b.list().stream().filter(x -> x.name.equals("SelfTest2")).findFirst().orElse(null);
                        // Passes only if the renamed waypoint has x shifted by 5, colour 3 and is
                        // disabled; z is changed but not checked.
                        log("update: ok=" + (w2 != null && w2.x == w.x + 5 && w2.color == 3 && w2.disabled));
                    }
                }
                case 3 -> { /// Test-Waypoints wieder entfernen.
                    var l = Waypoints.nearestLabel;
                    log("nearest=" + l);
                    WaypointBackend b = Waypoints.get();
                    if (b != null && b.problem() == null) {
                        // The "SelfTest" prefix also matches the renamed "SelfTest2", so both the
                        // added and the updated entry are removed.
                        for (var w : b.list()) if (w.name.startsWith("SelfTest")) b.remove(w);
                        log("remove: left=" + b.list().stream().filter(x -> x.name.startsWith("SelfTest")).count());
                    }
                    setTab((CfgMenuScreen) mc.field_1755, "SETTINGS");
                }
                case 4 -> {
                    CfgMenuScreen s = (CfgMenuScreen) mc.field_1755;
                    setTab(s, "MODS");
                    int gx = intField(s, "gx1"), gy = intField(s, "gy1");
                    int by1 = intField(s, "by1"), bx2 = intField(s, "bx2");

                    boolean before = CfgClient.CONFIG.on(Module.FPS);
                    call(s, "clickMods", gx + 10, gy + 10);
                    log("Klick auf Kachel FPS: " + before + " -> " + CfgClient.CONFIG.on(Module.FPS));
                    // A second click on the same spot undoes the first, so the FPS module ends as
                    // it started.
                    call(s, "clickMods", gx + 10, gy + 10); /// FPS-Kachel wieder zurückschalten

                    setTab(s, "WAYPOINTS");
                    // Without a usable waypoint backend the click is made only to log that no form
                    // opened, and sCreate is cleared so step 5 skips the save.
                    if (Waypoints.problem() != null) {
                        call(s, "clickWaypoints", bx2 - 40, by1 + 10);
                        log("ohne Minimap: Klick auf Waypoint hier ignoriert, creating=" + boolField(s, "creating"));
                        sCreate = null;
                        break;
                    }

                    int n = Waypoints.get().list().size();
                    call(s, "clickWaypoints", bx2 - 40, by1 + 10);
                    log("Formular offen: creating=" + boolField(s, "creating"));

                    /// Gespeichert wird im nächsten Schritt.
                    sCreate = s;
                    sCount = n;
                }
                case 5 -> {
                    if (sCreate != null) {
                        call(sCreate, "saveEdit");
                        var l = Waypoints.get().list();
                        log("Formular gespeichert: " + sCount + " -> " + l.size() + " creating=" + boolField(sCreate, "creating"));
                        /// Über das Formular angelegte Waypoints wieder entfernen.
                        for (var w : l) if (w.name.startsWith("Waypoint ")) Waypoints.get().remove(w);
                    }
                    mc.method_1507(new HudEditorScreen(mc.field_1755));
                    log("HUD-Editor offen");
                }
                case 6 -> {
                    mc.method_1507(null);
                    StringBuilder sb = new StringBuilder();
                    for (Module m : Module.ALL)
                        if (m.isHud()) sb.append(m.id).append('=').append(m.value).append(" @").append(m.rx).append(',').append(m.ry).append("; ");
                    log("HUD " + sb);
                }
                case 7 -> {
                    // Restores each module's defaultOn, undoing step 0, and saves the config
                    // before calling method_1592.
                    for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = m.defaultOn;
                    CfgClient.CONFIG.save();
                    log("OK");
                    mc.method_1592();
                }
            }
        } catch (Throwable e) {
            // Any Throwable in a step is logged and followed by method_1592, so a failed step ends
            // the run instead of repeating.
            CfgClient.LOG.error("CFG-SELFTEST FAIL", e);
            mc.method_1592();
        }
    }
}
