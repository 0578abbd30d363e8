/*
 * Runs scripted in-game checks chosen by the system property cfgclient.selftest, driven by
 * repeated calls to tick(mc), which hands each call to one of four scripts: ores, packs, click, or
 * the general run when the property is "true". Each script keeps its own tick counter and step
 * index in static fields, does nothing until mc.player exists, and reaches into CfgMenuScreen's
 * private fields and methods through reflection to read layout coordinates and call its click
 * handlers. Results go to the log under the "CFG-SELFTEST" prefix and screenshots go to the game
 * directory. An exception in the ores, packs or general run logs a failure and stops the game; the
 * click run logs it and carries on.
 */
package de.velnetra.client;

import com.mojang.blaze3d.platform.Window;

import de.velnetra.client.gui.CfgMenuScreen;
import de.velnetra.client.gui.HudEditorScreen;
import de.velnetra.client.ores.OreFinder;
import de.velnetra.client.ores.OreRender;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.ores.OreSim;
import de.velnetra.core.packs.PackFiles;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;

/**
 * Self-test: -Dcfgclient.selftest. Each step runs after a long delay, and nothing
 * runs before the player is in a world.
 */
public final class SelfTest {
    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case, so the
     * values "click", "packs" and "ores" leave this false; tick checks those three modes before
     * it.
     */
    static final boolean ENABLED = Boolean.getBoolean("cfgclient.selftest");

    // ---- Menu run: -Dcfgclient.selftest=click logs the menu's click coordinates and takes screenshots -----
    public static final boolean CLICK = "click".equals(System.getProperty("cfgclient.selftest"));

    /**
     * Starts at -1 so the first call with a player present makes it 0; every scheduled tick below
     * counts from the moment the world is loaded, not from game start.
     */
    private static int ct = -1;

    /**
     * Runs one fixed schedule by tick count: 60 opens the menu, 80 logs click coordinates,
     * 100/140/180 take screenshots, 120/160/200 switch tabs, every 40th tick after 80 logs the
     * state, and 1800 stops the game. Each screenshot follows the preceding action by 20 ticks.
     */
    static void clickTick(Minecraft mc) {
        if (mc.player == null) return;   // wait for the world
        ct++;
        if (ct == 60) {
            mc.gui.setScreen(new CfgMenuScreen());
        }
        if (ct == 80) try {
            // Assumes the menu opened at tick 60 is still the current screen; anything else throws
            // a ClassCastException, which the catch below logs without stopping the run.
            CfgMenuScreen s = (CfgMenuScreen) mc.gui.screen();
            // The log labels treat index 0 as mods, 1 as waypoints, 2 as packs and 3 as settings.
            // A tab centre is x + w / 2: tabX 100 with tabW 50 gives 125.
            int[] tx = (int[]) field("tabX").get(s), tw = (int[]) field("tabW").get(s);
            int ty = intField(s, "tabY") + 9;
            int gx = intField(s, "gx1"), gy = intField(s, "gy1");
            int sf = intField(s, "sfX"), bx1 = intField(s, "bx1"), by1 = intField(s, "by1");
            Window w = mc.getWindow();
            // Logs the GUI scale and window size alongside the GUI-space points, so each point can
            // be related to window pixels; the mouse-grab state shows whether the menu has
            // released the cursor.
            log("CLICK-READY scale=" + w.getGuiScale() + " win=" + w.getWidth() + "x" + w.getHeight()
                    + " gui=" + s.width + "x" + s.height
                    + " tabWp=" + (tx[1] + tw[1] / 2) + "," + ty
                    + " tabPacks=" + (tx[2] + tw[2] / 2) + "," + ty
                    + " tabSet=" + (tx[3] + tw[3] / 2) + "," + ty
                    + " tabMods=" + (tx[0] + tw[0] / 2) + "," + ty
                    + " tile=" + (gx + 20) + "," + (gy + 20)
                    + " search=" + (sf + 30) + "," + ty
                    + " filterLabel=" + (bx1 + 8) + "," + (by1 + 8)
                    + " grabbed=" + mc.mouseHandler.isMouseGrabbed());
        } catch (Throwable t) {
            // A failure here is only logged; the later screenshot, tab and state steps still run
            // on their own schedule.
            CfgClient.LOG.error("CFG-SELFTEST FAIL", t);
        }
        // Tick 100 gives "cfg-menu-mods.png", 140 "cfg-menu-waypoints.png" and 180
        // "cfg-menu-settings.png". The 140 and 180 shots fall 20 ticks after the tab switches at
        // 120 and 160.
        if (ct == 100 || ct == 140 || ct == 180) shot(mc,
                "cfg-menu-" + (ct == 100 ? "mods" : ct == 140 ? "waypoints" : "settings") + ".png");
        // Tick 120 selects WAYPOINTS, 160 SETTINGS and 200 MODS again. These run before the state
        // log of the same tick, so that log already shows the new tab.
        if (ct == 120 || ct == 160 || ct == 200) try {
            setTab((CfgMenuScreen) mc.gui.screen(),
                    ct == 120 ? "WAYPOINTS" : ct == 160 ? "SETTINGS" : "MODS");
        } catch (Throwable t) {
            CfgClient.LOG.error("CFG-SELFTEST FAIL", t);
        }
        // Periodic state log: current screen, tab, search text and frame timings.
        if (ct > 80 && ct % 40 == 0) {
            // The screen may be null or another screen once the menu closes; the instanceof checks
            // restrict the reflective reads to the menu.
            Object s = mc.gui.screen();
            String tab = "?";
            try {
                if (s instanceof CfgMenuScreen) {
                    // A failed field read leaves the "?" placeholder instead of aborting the state
                    // log.
                    tab = String.valueOf(field("tab").get(s));
                }
            } catch (Throwable ignored) {
            }
            String q = "";
            try {
                if (s instanceof CfgMenuScreen) {
                    q = String.valueOf(field("search").get(s));
                }
            } catch (Throwable ignored) {
            }
            // Average menu frame time: if "frames" stops rising while the game FPS
            // stays high, render() itself hangs.
            double menuMs = CfgMenuScreen.dbgFrames == 0 ? 0
                    : CfgMenuScreen.dbgNanos / (double) CfgMenuScreen.dbgFrames / 1e6;
            // menuMs is total nanoseconds over frames, scaled to ms: 50,000,000 ns over 20 frames
            // gives 2.5 ms. With zero frames the log prints "-", and the ternary above avoids
            // dividing by zero.
            log("STATE screen=" + (s == null ? "null" : s.getClass().getSimpleName())
                    + " tab=" + tab + " search='" + q + "'"
                    + " fps=" + CfgClient.CONFIG.on(Module.FPS)
                    + " menuFrame=" + (CfgMenuScreen.dbgFrames == 0 ? "-" : String.format("%.3f ms", menuMs))
                    + " frames=" + CfgMenuScreen.dbgFrames
                    + " gameFps=" + mc.getFps()
                    + " grabbed=" + mc.mouseHandler.isMouseGrabbed());
        }
        // After tick 200 the click run only logs state; this ends it 1800 ticks after the player
        // appeared.
        if (ct == 1800) mc.stop();
    }

    /**
     * Hands the main render target to Screenshot.grab under the given file name, and logs the text
     * of the message the callback receives.
     */
    private static void shot(Minecraft mc, String name) {
        Screenshot.grab(mc.gameDirectory, name,
                mc.gameRenderer.mainRenderTarget(), 1,
                c -> log("SHOT " + name + " " + c.getString()));
    }

    /**
     * Tick counter of the general run, counted only once a player exists, as ct is for the click
     * run.
     */
    private static int t = -1;
    /**
     * waitTicks counts calls made before the player exists, for the periodic wait log; step is the
     * general run's next switch case.
     */
    private static int waitTicks, step;
    /**
     * Set in step 4 to the menu whose new-waypoint form was opened, so step 5 can save it; stays
     * null when the form was not opened.
     */
    private static CfgMenuScreen sCreate;
    private static int sCount;

    /**
     * getDeclaredField sees only fields declared on CfgMenuScreen itself, not inherited ones;
     * setAccessible opens private fields. Each call repeats the lookup, and a wrong name throws
     * NoSuchFieldException to the caller.
     */
    private static Field field(String n) throws Exception {
        Field f = CfgMenuScreen.class.getDeclaredField(n);
        f.setAccessible(true);
        return f;
    }

    /**
     * getInt accepts only a field whose type widens to int; any other type throws
     * IllegalArgumentException.
     */
    private static int intField(Object o, String n) throws Exception {
        return field(n).getInt(o);
    }

    private static boolean boolField(Object o, String n) throws Exception {
        return field(n).getBoolean(o);
    }

    /**
     * Finds a method taking exactly (double, double); int arguments widen to double on the call.
     * An exception inside the handler arrives wrapped in InvocationTargetException.
     */
    private static void call(Object o, String name, double x, double y) throws Exception {
        Method m = CfgMenuScreen.class
                .getDeclaredMethod(name, double.class, double.class);
        m.setAccessible(true);
        m.invoke(o, x, y);
    }

    /**
     * Same lookup for a handler without parameters, such as saveEdit.
     */
    private static void call(Object o, String name) throws Exception {
        Method m = CfgMenuScreen.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(o);
    }

    /**
     * Prefixes each line so the self-test output can be filtered from the rest of the log.
     */
    private static void log(String s) {
        CfgClient.LOG.info("CFG-SELFTEST {}", s);
    }

    /**
     * Reads a minimap mod's key mappings and current waypoint set by class name, so this compiles
     * without the mod. Any failure, such as an absent class or a null along the chain, is appended
     * as text instead of thrown, so the result may hold some entries followed by the error.
     */
    private static String xaeroState() {
        StringBuilder sb = new StringBuilder();
        try {
            Class<?> k = Class.forName("xaero.hud.minimap.controls.key.MinimapKeyMappings");
            // isUnbound is true when no key is assigned to that mapping.
            sb.append("B-frei=").append(((KeyMapping)
                    k.getField("ADD_WAYPOINT").get(null)).isUnbound());
            sb.append(" Sofort-frei=").append(((KeyMapping)
                    k.getField("TEMPORARY_WAYPOINT").get(null)).isUnbound());
            Object mod = Class.forName("xaero.hud.minimap.BuiltInHudModules")
                    .getField("MINIMAP").get(null);
            // Walks session, world manager and current world; a null at any link gives a
            // NullPointerException that the catch below records.
            Object session = mod.getClass().getMethod("getCurrentSession").invoke(mod);
            Object wm = session.getClass().getMethod("getWorldManager").invoke(session);
            Object world = wm.getClass().getMethod("getCurrentWorld").invoke(wm);
            sb.append(" set=").append(world.getClass()
                    .getMethod("getCurrentWaypointSetId").invoke(world));
        } catch (Throwable t) {
            sb.append(" xaero=").append(t);
        }
        return sb.toString();
    }

    /**
     * Sets the enum constant whose toString equals name. If none matches, the tab field keeps its
     * value but init still runs. A non-enum field type makes getEnumConstants return null and the
     * loop throw.
     */
    private static void setTab(CfgMenuScreen s, String name) throws Exception {
        Field f = CfgMenuScreen.class.getDeclaredField("tab");
        f.setAccessible(true);
        for (Object o : f.getType().getEnumConstants()) {
            if (o.toString().equals(name)) f.set(s, o);
        }
        // Re-runs init at the screen's current size after the tab field changes; the coordinate
        // and click steps read layout fields only after this call.
        s.init(s.width, s.height);
    }

    // ---- pack test: -Dcfgclient.selftest=packs ---------------------------------
    // Clicks rows and buttons of the packs tab through the menu's own handlers and
    // checks that the resource pack and the data pack get switched.
    public static final boolean PACKS = "packs".equals(System.getProperty("cfgclient.selftest"));
    /**
     * Both file names must appear in the pack lists, or steps 2, 6, 8 and 11 fail and jump to the
     * result step.
     */
    private static final String TEST_RP = "CFG Test Pack.zip", TEST_DP = "CFG Test Data.zip";
    /**
     * pt counts ticks, pstep is the next case, and pwait counts visits spent polling inside one
     * step.
     */
    private static int pt = -1, pstep, pwait;
    /**
     * dpStart holds whether the test data pack was enabled before the first click; steps 7 and 9
     * wait for its opposite and then its return. packsOk turns false on the first pfail.
     */
    private static boolean dpStart, packsOk = true;

    /**
     * Records a failure without stopping; most callers then jump to step 20, while steps 4 and 12
     * log it and go on.
     */
    private static void pfail(String s) {
        packsOk = false;
        log("FEHLER " + s);
    }

    /**
     * Takes the exact parameter types, so an overload with other types is not matched.
     */
    private static Method method(String n, Class<?>... p) throws Exception {
        Method m = CfgMenuScreen.class.getDeclaredMethod(n, p);
        m.setAccessible(true);
        return m;
    }

    /** Klickt die Zeile eines Packs — mit echten Koordinaten, wie ein Klick trifft. */
    private static boolean clickPackRow(CfgMenuScreen s, boolean data,
            String file) throws Exception {
        // Data rows come from the dpAll field, resource rows from rpRows(). The first row whose
        // file matches is clicked at x = bx1 + 40 and 12 below that row's top from packRowY. It
        // returns false when no row matches, which callers treat as failure.
        @SuppressWarnings("unchecked")
        List<PackFiles.Pack> rows = data
                ? (List<PackFiles.Pack>) field("dpAll").get(s)
                : (List<PackFiles.Pack>) method("rpRows").invoke(s);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).file.equals(file)) {
                // Row index 2 with packRowY(2) = 150 is clicked at y = 162.
                int y = (int) method("packRowY", int.class).invoke(s, i);
                call(s, "clickPacks", intField(s, "bx1") + 40, y + 12);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts on every 40th tick once a player exists, one case per visit: open the menu, choose the
     * PACKS tab, enable the test resource pack and apply, toggle the test data pack on and back,
     * then click the resource pack again and close the menu. The first visit is immediate, because
     * pt goes from -1 to 0.
     */
    static void packsTick(Minecraft mc) {
        if (mc.player == null) return;
        if (++pt % 40 != 0) return;
        try {
            // s is null when the menu is not current; later steps would then throw, and the catch
            // stops the game.
            CfgMenuScreen s =
                    mc.gui.screen() instanceof CfgMenuScreen c ? c : null;
            switch (pstep) {
                case 0 -> {
                    log("packs: aktiv=" + Packs.activeResourcePacks()
                            + " dpOrdner=" + Packs.dataPackDir()
                            + " dpAn=" + Packs.enabledDataPacks());
                    mc.gui.setScreen(new CfgMenuScreen());
                    pstep++;
                }
                case 1 -> {
                    // Uses the menu opened in step 0, which is current 40 ticks later.
                    setTab(s, "PACKS");
                    pstep++;
                }
                case 2 -> {
                    shot(mc, "cfg-menu-packs.png");
                    if (!clickPackRow(s, false, TEST_RP)) {
                        pfail("Zeile " + TEST_RP + " fehlt");
                        pstep = 20;
                        return;
                    }
                    log("rp zeile geklickt, dirty=" + boolField(s, "rpDirty"));
                    pstep++;
                }
                case 3 -> {
                    // Klick auf Anwenden; Schritt 4 wartet danach einige Durchlaeufe.
                    call(s, "clickPacks", intField(s, "bx2") - 20, intField(s, "by1") + 9);
                    log("anwenden geklickt, dirty=" + boolField(s, "rpDirty"));
                    pstep++;
                    pwait = 0;
                }
                case 4 -> {
                    // Step 3 sets pwait to 0, so visits 1 and 2 return and visit 3, 120 ticks
                    // after the Apply click, checks the active packs.
                    if (++pwait < 3) return;
                    List<String> a = Packs.activeResourcePacks();
                    if (a.contains(TEST_RP))
                        log("rp an ok: " + a + " optionen=" + mc.options.resourcePacks
                                + " inkompatibel=" + mc.options.incompatibleResourcePacks);
                    else pfail("Resourcepack nicht aktiv: " + a);
                    shot(mc, "cfg-menu-packs-on.png");
                    pstep++;
                }
                case 5 -> {
                    // A null folder means no single-player world; the data-pack steps 5 to 9 are
                    // skipped.
                    if (Packs.dataPackDir() == null) {
                        log("datapacks: keine Einzelspielerwelt");
                        pstep = 10;
                        return;
                    }
                    // segX(1) is the left edge of the second segment of the view switch and +10
                    // lands inside it. dpView is read with a null target, which works only for a
                    // static field.
                    call(s, "clickPacks", (int) method("segX", int.class).invoke(s, 1) + 10, intField(s, "by1") + 9);
                    log("datapack-seite: dpView=" + field("dpView").getBoolean(null));
                    pstep++;
                }
                case 6 -> {
                    shot(mc, "cfg-menu-packs-dp.png");
                    var en = Packs.enabledDataPacks();
                    // Enabled data packs are compared by their "file/" id; a null list counts as
                    // not enabled.
                    dpStart = en != null && en.contains("file/" + TEST_DP);
                    log("dp am anfang " + (dpStart ? "an" : "aus") + ": " + en);
                    if (!clickPackRow(s, true, TEST_DP)) {
                        pfail("Zeile " + TEST_DP + " fehlt");
                        pstep = 20;
                        return;
                    }
                    pstep++;
                    pwait = 0;
                }
                case 7, 9 -> {
                    // Wartet, bis der Datapack umgeschaltet ist.
                    boolean want = pstep == 7 ? !dpStart : dpStart;
                    var en = Packs.enabledDataPacks();
                    boolean on = en != null && en.contains("file/" + TEST_DP);
                    if (on == want) {
                        log("dp " + (on ? "an" : "aus") + " ok: " + en);
                        if (pstep == 7) {
                            // Before step 8 clicks the same row a second time, the menu's packsAt
                            // field is set to 0.
                            field("packsAt").setLong(s, 0L);
                            pstep = 8;
                        } else pstep = 10;
                    } else if (++pwait > 8) {
                        pfail("Datapack nicht umgeschaltet: " + en);
                        pstep = 20;
                    }
                }
                case 8 -> {
                    if (!clickPackRow(s, true, TEST_DP)) {
                        pfail("Zeile " + TEST_DP + " fehlt (2)");
                        pstep = 20;
                        return;
                    }
                    pstep = 9;
                    pwait = 0;
                }
                case 10 -> {
                    // segX(0) selects the first segment, the resource-pack view, before the row is
                    // clicked again.
                    call(s, "clickPacks", (int) method("segX", int.class).invoke(s, 0) + 10, intField(s, "by1") + 9);
                    pstep++;
                }
                case 11 -> {
                    if (!clickPackRow(s, false, TEST_RP)) {
                        pfail("Zeile " + TEST_RP + " fehlt (2)");
                        pstep = 20;
                        return;
                    }
                    // Menue schliessen statt Apply: die Auswahl wird beim Schliessen
                    // uebernommen.
                    mc.gui.setScreen(null);
                    // Step 12 uses the same three-visit wait as step 4.
                    pstep++;
                    pwait = 0;
                }
                case 12 -> {
                    if (++pwait < 3) return;
                    List<String> a = Packs.activeResourcePacks();
                    // The pack was enabled in steps 2 to 4, so the second row click must turn it
                    // off; it passes only when the pack is absent after closing.
                    if (!a.contains(TEST_RP)) log("rp aus ok (beim schliessen uebernommen): " + a);
                    else pfail("Resourcepack nach dem Schliessen noch aktiv: " + a);
                    pstep = 20;
                }
                // Moving to 21 lands later visits in the empty default case, so the result is
                // logged once.
                case 20 -> {
                    log(packsOk ? "OK" : "FEHLGESCHLAGEN");
                    pstep++;
                    mc.stop();
                }
                default -> {
                }
            }
        } catch (Throwable t) {
            // Any exception, including one from reflection or a null menu, ends the run.
            CfgClient.LOG.error("CFG-SELFTEST FAIL", t);
            mc.stop();
        }
    }

    // ---- ore test: -Dcfgclient.selftest=ores ---------------------------------
    // Logs timings and takes screenshots at a diamond vein, in the seed tab and in
    // the Nether.
    public static final boolean ORES = "ores".equals(System.getProperty("cfgclient.selftest"));
    /**
     * ot rises on every call with a player, with no modulus. Each step stores owait = ot on entry,
     * so ot - owait is the ticks spent in the current step.
     */
    private static int ot = -1, ostep, owait;

    /**
     * The command is queued on the server thread through execute, so it takes effect later, not
     * within this call; the steps below wait before they rely on it. Without a single-player
     * server it only logs.
     */
    private static void serverCmd(Minecraft mc, String cmd) {
        IntegratedServer srv = mc.getSingleplayerServer();
        if (srv == null) { log("ores: kein Einzelspieler-Server"); return; }
        srv.execute(() -> srv.getCommands().performPrefixedCommand(
                srv.createCommandSourceStack(), cmd));
    }

    /** Measured timings + the match against the world as it stands. */
    private static void oreStats(String label) {
        // Each average is nanoseconds / 1e6 / max(1, count): 30,000,000 ns over 10 ticks prints
        // 3.00 ms. The max(1, ...) prints 0 instead of NaN when nothing was measured.
        log(String.format("ores zeiten: tick %.2f ms, rebuild %.2f ms (%d)"
                        + ", sim %.3f ms/chunk (%d), marker %.2f ms/frame"
                        + ", seed-tab %.2f ms/frame, spots=%d",
                OreFinder.dbgTick / 1e6 / Math.max(1, OreFinder.dbgTicks),
                OreFinder.dbgRebuild / 1e6 / Math.max(1, OreFinder.dbgRebuilds),
                OreFinder.dbgRebuilds,
                OreFinder.dbgSim / 1e6 / Math.max(1, OreFinder.dbgSims),
                OreFinder.dbgSims,
                OreRender.dbgNanos / 1e6 / Math.max(1, OreRender.dbgFrames),
                CfgMenuScreen.dbgSeedNanos / 1e6 / Math.max(1, CfgMenuScreen.dbgSeedFrames),
                OreFinder.spots.size()));
        // Per ore: how many of the simulated spots stand on a block the world shows
        // too. Near the player only, and with both numbers.
        Map<String, int[]> m = new TreeMap<>();
        // Counts spots with dist up to 64 per ore name: c[0] predicted, c[1] marked seen. TreeMap
        // sorts by name, so five nearby gold spots with three seen print "GOLD=3/5".
        for (OreFinder.Spot s : OreFinder.spots) {
            if (s.dist > 64) continue;
            int[] c = m.computeIfAbsent(s.ore.name(), k -> new int[2]);
            c[0]++;
            if (s.seen) c[1]++;
        }
        StringBuilder sb = new StringBuilder();
        for (var e : m.entrySet()) sb.append(' ').append(e.getKey())
                .append('=').append(e.getValue()[1]).append('/').append(e.getValue()[0]);
        log("ores " + label + ": chunks=" + OreFinder.computed()
                + " genau=" + OreFinder.exactCount()
                + " veins=" + OreFinder.veins.size()
                + " sichtbar/vorhergesagt (<64 m):" + sb);
    }

    /**
     * Counts ticks and advances through steps on timed waits: log the seed state, wait for exact
     * chunks near spawn, find a diamond vein and put the player before it, take timed screenshots,
     * open the seed tab and try to unlock it, then move to the Nether and stop once enough chunks
     * there are computed.
     */
    static void oresTick(Minecraft mc) {
        if (mc.player == null) return;
        ot++;
        try {
            switch (ostep) {
                case 0 -> {
                    if (ot > 40) {
                        log("ores: seed=" + OreFinder.hasSeed()
                                + " (" + OreFinder.seedText() + ")"
                                + " version=" + OreFinder.version()
                                + " problem=" + OreFinder.problem());
                        // The wanted ores are added after the seed log, so the spawn statistics in
                        // step 1 cover these four.
                        OreFinder.want.addAll(List.of(
                                OreSim.Ore.GOLD, OreSim.Ore.REDSTONE, OreSim.Ore.LAPIS, OreSim.Ore.IRON));
                        ostep = 1; owait = ot;
                    }
                }
                case 1 -> {
                    // Wait until enough chunks around the spawn are computed exactly.
                    if ((OreFinder.exactCount() >= 81 && ot - owait > 80)
                            || ot - owait > 800) {
                        oreStats("Spawn");
                        log("ores: scan " + OreFinder.debugScan(mc));
                        log("ores: projektion " + OreRender.debugCheck());
                        ostep = 2; owait = ot;
                    }
                }
                case 2 -> {
                    // Find a diamond vein and teleport to it as spectator.
                    OreFinder.Vein v = null;
                    // Takes the first diamond vein in list order with at least three blocks.
                    for (OreFinder.Vein c : OreFinder.veins) {
                        if (c.ore == OreSim.Ore.DIAMOND && c.count >= 3) { v = c; break; }
                    }
                    // Until a vein appears, each tick resets the wanted set to diamonds alone,
                    // dropping the four ores added in step 0.
                    if (v == null) {
                        // No diamond vein yet: make diamonds the only wanted ore and wait up
                        // to 400 ticks.
                        OreFinder.want.clear();
                        OreFinder.want.add(OreSim.Ore.DIAMOND);
                        if (ot - owait < 400) return;
                    }
                    if (v == null) {
                        log("ores: keine Diamanten-Ader gefunden");
                        // After 400 ticks without a vein the vein screenshots are skipped and the
                        // run goes straight to the seed tab.
                        ostep = 4; break;
                    }
                    String n = mc.player.getName().getString();
                    log("ores: Ader " + v.x + " " + v.y + " " + v.z + " (" + v.count + " Bloecke)");
                    serverCmd(mc, "gamemode spectator " + n);
                    // Clear stone and deepslate around the vein so the ore blocks lie open.
                    serverCmd(mc, "fill " + (v.x - 4) + " " + (v.y - 3) + " " + (v.z - 4)
                            + " " + (v.x + 4) + " " + (v.y + 3) + " " + (v.z + 4) + " air"
                            + " replace #minecraft:deepslate_ore_replaceables");
                    // The two fills cover x-4..x+4, y-3..y+3 and z-4..z+4, a 9 × 7 × 9 box of 567
                    // blocks. Only blocks in the stone and deepslate replaceable tags become air,
                    // so ore blocks stay in place.
                    serverCmd(mc, "fill " + (v.x - 4) + " " + (v.y - 3) + " " + (v.z - 4)
                            + " " + (v.x + 4) + " " + (v.y + 3) + " " + (v.z + 4) + " air"
                            + " replace #minecraft:stone_ore_replaceables");
                    // Night and fullbright off for the comparison screenshots.
                    serverCmd(mc, "time set midnight");
                    // Changed on the client config directly, not by command, so it takes effect at
                    // once.
                    CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = false;
                    // The player stands 5 blocks out on z from the vein block's centre. With the
                    // standard eye height of 1.62, feet at y - 1.12 put the eyes at y + 0.5, level
                    // with that centre.
                    serverCmd(mc, "tp " + n + " " + (v.x + 0.5) + " " + (v.y - 1.12) + " " + (v.z - 4.5)
                            + " facing " + (v.x + 0.5) + " " + (v.y + 0.5) + " " + (v.z + 0.5));
                    ostep = 3; owait = ot;
                }
                case 3 -> {
                    // Screenshots without and with fullbright, then the marker positions.
                    int d = ot - owait;
                    if (d == 60) oreStats("Ader");
                    if (d == 62) OreFinder.esp = false;
                    if (d == 75) shot(mc, "cfg-fullbright-off.png");
                    if (d == 78) CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = true;
                    if (d == 83) {
                        shot(mc, "cfg-fullbright-on.png");
                    }
                    if (d == 85) {
                        OreFinder.esp = true;
                        // Screen coordinates of nearby spot centers, to compare with the
                        // screenshot.
                        StringBuilder sb = new StringBuilder();
                        for (OreFinder.Spot s : OreFinder.spots) {
                            // Only spots within 8 are projected; null projections are skipped.
                            if (s.dist > 8) continue;
                            float[] p = OreRender.debugProject(s.x + 0.5, s.y + 0.5, s.z + 0.5);
                            if (p != null) sb.append(' ').append(s.ore).append('@')
                                    .append(Math.round(p[0])).append(',').append(Math.round(p[1]));
                        }
                        log("ores: fps=" + mc.getFps() + " fenster=" + mc.getWindow().getWidth()
                                + "x" + mc.getWindow().getHeight() + " bloecke:" + sb);
                    }
                    if (d == 100) {
                        shot(mc, "cfg-seed-world.png");
                        log("ores: modus=" + OreFinder.mode()
                                + " scan=" + String.format("%.2f ms/chunk (%d)",
                                OreFinder.dbgScan / 1e6 / Math.max(1, OreFinder.dbgScans),
                                OreFinder.dbgScans)
                                + " linien=" + OreRender.dbgLines
                                + " marker=" + String.format("%.2f ms/frame",
                                OreRender.dbgNanos / 1e6 / Math.max(1, OreRender.dbgFrames)));
                    }
                    if (d == 102) {
                        // Step back three blocks for a wider view.
                        serverCmd(mc, "tp " + mc.player.getName().getString() + " ~ ~ ~-3");
                    }
                    if (d == 115) {
                        shot(mc, "cfg-seed-world-far.png");
                        CfgClient.CONFIG.mod(Module.FULLBRIGHT).on = false;
                        // Fullbright returns to off, matching the state set before the vein shots.
                        ostep = 4; owait = ot;
                    }
                }
                case 4 -> {
                    if (ot - owait > 20) {
                        // The menu must be the current screen before setTab, since setTab runs
                        // init on it.
                        CfgMenuScreen s = new CfgMenuScreen();
                        mc.gui.setScreen(s);
                        setTab(s, "SEED");
                        ostep = 5; owait = ot;
                    }
                }
                case 5 -> {
                    if (ot - owait > 20) {
                        shot(mc, "cfg-seed-lock.png");
                        log("ores: fps mit Menue (gesperrt)=" + mc.getFps());
                        // Unlock attempt with the defined wrong code first: it must fail.
                        String[] e = OreFinder.tryUnlock("falsch-123");
                        log("ores: falscher Code -> " + (e == null ? "GEOEFFNET (FEHLER)" : e[0]));
                        // Without the cfgclient.sfcode property only the wrong-code check runs.
                        String code = System.getProperty("cfgclient.sfcode");
                        if (code != null) {
                            e = OreFinder.tryUnlock(code);
                            log("ores: richtiger Code -> " + (e == null ? "geoeffnet" : "FEHLER " + e[0]));
                        } else log("ores: kein Testcode angegeben");
                        CfgMenuScreen s = (CfgMenuScreen) mc.gui.screen();
                        // Re-runs init at the current size after the unlock attempts, 30 ticks
                        // before the tab screenshot.
                        s.init(s.width, s.height);
                        ostep = 6; owait = ot;
                    }
                }
                case 6 -> {
                    if (ot - owait > 30) {
                        shot(mc, "cfg-seed-tab.png");
                        log("ores: fps mit Seed-Tab=" + mc.getFps());
                        oreStats("Tab");
                        ostep = 7; owait = ot;
                    }
                }
                case 7 -> {
                    if (ot - owait > 20) {
                        mc.gui.setScreen(null);
                        // Read after the menu closes, to log whether the unlocked state persists
                        // past closing.
                        log("ores: entsperrt nach Schliessen = " + OreFinder.unlocked);
                        // Nether: a new world dimension has to switch the simulation.
                        OreFinder.want.add(OreSim.Ore.ANCIENT_DEBRIS);
                        // The tp runs through execute in the_nether, so the player moves to that
                        // dimension at 0 16 0; ancient debris is added before the move.
                        serverCmd(mc, "execute in minecraft:the_nether run tp "
                                + mc.player.getName().getString() + " 0 16 0");
                        ostep = 8; owait = ot;
                    }
                }
                case 8 -> {
                    // Waits for the Nether dimension with at least 200 exact chunks, or gives up
                    // after 1200 ticks; in both cases the statistics and "OK" are logged. ostep++
                    // sends later ticks to the empty default.
                    if ((OreFinder.dimension() == OreSim.Dim.NETHER
                            && OreFinder.exactCount() >= 200) || ot - owait > 1200) {
                        oreStats("Nether");
                        log("OK");
                        mc.stop();
                        ostep++;
                    }
                }
                default -> {}
            }
        } catch (Throwable t) {
            CfgClient.LOG.error("CFG-SELFTEST FAIL", t);
            mc.stop();
        }
    }

    /**
     * All four modes compare the same property value, so at most one script runs. The general run
     * logs every 100 ticks while waiting for a player, then acts every 40 ticks.
     */
    static void tick(Minecraft mc) {
        if (ORES) { oresTick(mc); return; }
        if (PACKS) { packsTick(mc); return; }
        if (CLICK) { clickTick(mc); return; }
        if (!ENABLED) return;
        try {
            if (mc.player == null) {
                // The screen class name shows where start-up stands while no player exists.
                if (++waitTicks % 100 == 0) log("warte, Bildschirm=" + (mc.gui.screen() == null
                        ? "null" : mc.gui.screen().getClass().getName()));
                return;
            }
            if (++t % 40 != 0) return;
            // step++ advances before the case runs, so each case runs once even when it breaks out
            // early.
            switch (step++) {
                case 0 -> {
                    // Turns on every module so that all tiles and HUD elements take part; step 7
                    // restores the defaults.
                    for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = true;
                    log("alle Module an, oeffne Menue");
                    mc.gui.setScreen(new CfgMenuScreen());
                }
                case 1 -> {
                    // Assumes the menu opened in step 0 is still current; otherwise the cast
                    // throws and the game stops.
                    setTab((CfgMenuScreen) mc.gui.screen(), "WAYPOINTS");
                    log("Tab Waypoints, problem=" + Waypoints.problem() + " " + xaeroState());
                }
                case 2 -> {
                    var b = Waypoints.get();
                    // When waypoints are unavailable the add test is skipped; break leaves the
                    // switch with step already advanced.
                    if (b == null || b.problem() != null) { log("Waypoints nicht verfuegbar: " + Waypoints.problem()); break; }
                    int before = b.list().size();
                    // The (int) casts truncate toward zero, so an x of -12.7 becomes -12.
                    b.add("SelfTest", (int) mc.player.getX(), (int) mc.player.getY(), (int) mc.player.getZ(), 13);
                    var l = b.list();
                    var w = l.stream().filter(x -> x.name.equals("SelfTest")).findFirst().orElse(null);
                    log("add: " + before + " -> " + l.size() + " found=" + (w != null) + " ctx=" + b.context());
                    if (w != null) {
                        // Renames the waypoint, moves it 5 on x and -5 on z, passes 3 as the last
                        // argument and disables it; the check then looks for the new name, the
                        // shifted x, color 3 and the disabled flag.
                        b.update(w, "SelfTest2", w.x + 5, w.y, w.z - 5, 3);
                        b.setDisabled(w, true);
                        var w2 = b.list().stream().filter(x -> x.name.equals("SelfTest2")).findFirst().orElse(null);
                        log("update: ok=" + (w2 != null && w2.x == w.x + 5 && w2.color == 3 && w2.disabled));
                    }
                }
                case 3 -> {
                    log("nearest=" + Waypoints.nearestLabel);
                    var b = Waypoints.get();
                    if (b != null && b.problem() == null) {
                        // Removes every waypoint whose name starts with "SelfTest", covering both
                        // names used above; the count after shows how many remain.
                        for (var w : b.list()) if (w.name.startsWith("SelfTest")) b.remove(w);
                        log("remove: left=" + b.list().stream().filter(x -> x.name.startsWith("SelfTest")).count());
                    }
                    setTab((CfgMenuScreen) mc.gui.screen(), "SETTINGS");
                }
                case 4 -> {
                    CfgMenuScreen s = (CfgMenuScreen) mc.gui.screen();
                    setTab(s, "MODS");
                    // Calls the menu's click handlers at tile coordinates, as a real
                    // mouse click would.
                    int gx = intField(s, "gx1"), gy = intField(s, "gy1");
                    int by1 = intField(s, "by1"), bx2 = intField(s, "bx2");
                    // The log treats the tile at gx + 10, gy + 10 in the grid's top-left corner as
                    // the FPS module's; the second click below toggles it back.
                    boolean before = CfgClient.CONFIG.on(Module.FPS);
                    call(s, "clickMods", gx + 10, gy + 10);
                    log("Klick auf Kachel FPS: " + before + " -> "
                            + CfgClient.CONFIG.on(Module.FPS));
                    call(s, "clickMods", gx + 10, gy + 10);
                    setTab(s, "WAYPOINTS");
                    // Without a minimap the click must leave creating false, and sCreate stays
                    // null so step 5 saves nothing.
                    if (Waypoints.problem() != null) {
                        // Without a minimap the click must not open the form.
                        call(s, "clickWaypoints", bx2 - 40, by1 + 10);
                        log("ohne Minimap: Klick auf Waypoint hier ignoriert, creating="
                                + boolField(s, "creating"));
                        sCreate = null;
                        break;
                    }
                    // The count before the form opens, logged against the count after saving in
                    // step 5.
                    int n = Waypoints.get().list().size();
                    // Opens the new-waypoint form; it is saved in the next step.
                    call(s, "clickWaypoints", bx2 - 40, by1 + 10);
                    log("Formular offen: creating=" + boolField(s, "creating"));
                    sCreate = s; sCount = n;
                }
                case 5 -> {
                    if (sCreate != null) {
                        // Handles are captured before saving, so every entry whose handle is new
                        // after saveEdit is one the form added and gets removed; the test leaves
                        // no waypoint behind.
                        var old = Waypoints.get().list().stream().map(w -> w.handle).toList();
                        call(sCreate, "saveEdit");
                        var l = Waypoints.get().list();
                        log("Formular gespeichert: " + sCount + " -> " + l.size()
                                + " creating=" + boolField(sCreate, "creating"));
                        // Removes the entries the saved form added: those with a handle not listed before.
                        for (var w : l) if (!old.contains(w.handle)) Waypoints.get().remove(w);
                    }
                    // The current screen is passed to the HUD editor's constructor.
                    mc.gui.setScreen(new HudEditorScreen(mc.gui.screen()));
                    log("HUD-Editor offen");
                }
                case 6 -> {
                    mc.gui.setScreen(null);
                    StringBuilder sb = new StringBuilder();
                    // Logs each HUD module's id, value and rx, ry position as it stands after the
                    // editor closes.
                    for (Module m : Module.ALL) if (m.isHud()) sb.append(m.id).append('=')
                            .append(m.value).append(" @").append(m.rx).append(',').append(m.ry).append("; ");
                    log("HUD " + sb);
                }
                case 7 -> {
                    // Restores each module's on flag to its default before saving, so the all-on
                    // state from step 0 is not written to the config.
                    for (Module m : Module.ALL) CfgClient.CONFIG.mod(m).on = m.defaultOn;
                    CfgClient.CONFIG.save();
                    log("OK");
                    mc.stop();
                }
                default -> {}
            }
        } catch (Throwable t) {
            CfgClient.LOG.error("CFG-SELFTEST FAIL", t);
            mc.stop();
        }
    }
}
