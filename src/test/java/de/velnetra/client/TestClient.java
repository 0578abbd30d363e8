package de.velnetra.client;

import com.mojang.blaze3d.platform.Window;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;

/**
 * Drives the stand-in game as a player would: boots it as its main does (each test class runs in
 * a JVM of its own), presses keys, clicks at GUI positions, types, runs ticks and frames.
 */
public final class TestClient {
    private TestClient() {}

    /** The game, started on a fresh game folder with the mod loaded and a singleplayer world open. */
    public static Minecraft boot(Path gameDir) {
        // Main.boot reads the game folder from this property, so it must be set first.
        System.setProperty("stub.gameDir", gameDir.toString());
        return Main.boot();
    }

    /** n client ticks, each followed by a frame. */
    public static void ticks(Minecraft mc, int n) {
        for (int i = 0; i < n; i++) {
            // Tick before frame, so each frame draws what that tick computed.
            mc.runTick();
            mc.renderFrame();
        }
    }

    public static void key(Minecraft mc, int key, int modifiers, boolean down) {
        // Window handle 0 and scancode 0; only the key code and the modifiers are passed on.
        mc.keyboardHandler.keyPress(0, down ? KeyboardHandler.PRESS : KeyboardHandler.RELEASE, new KeyEvent(key, 0, modifiers));
    }

    /** A key pressed and released. */
    public static void tap(Minecraft mc, int key) {
        key(mc, key, 0, true);
        key(mc, key, 0, false);
    }

    public static void type(Minecraft mc, String text) {
        // By code point, so a character outside the BMP is typed as one event.
        text.codePoints().forEach(c -> mc.keyboardHandler.charTyped(0, new CharacterEvent(c)));
    }

    /** Moves the mouse to a GUI position. */
    public static void move(Minecraft mc, double x, double y) {
        Window w = mc.getWindow();
        // +0.5 aims at the middle of the GUI pixel: GUI x 10 on an 854-wide window with a 427-wide
        // GUI is window x 21.
        mc.mouseHandler.onMove(0, (x + 0.5) * w.getWidth() / w.getGuiScaledWidth(), (y + 0.5) * w.getHeight() / w.getGuiScaledHeight());
    }

    public static void button(Minecraft mc, int button, boolean down) {
        mc.mouseHandler.onButton(0, new MouseButtonInfo(button, 0), down ? MouseHandler.PRESS : MouseHandler.RELEASE);
    }

    /** A click of a button at a GUI position. */
    public static void click(Minecraft mc, double x, double y, int button) {
        move(mc, x, y);
        button(mc, button, true);
        button(mc, button, false);
    }

    /** An int field of a screen: the menu's geometry tells where it draws its controls. */
    public static int at(Object screen, String field) throws ReflectiveOperationException {
        // Only fields declared in the screen's own class are found, not inherited ones.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.getInt(screen);
    }

    /** A click at the centre of the menu's tab i (0 Mods, 1 Waypoints, 2 Packs, 3 Settings), then a frame. */
    public static void menuTab(Minecraft mc, int i) throws ReflectiveOperationException {
        Object s = mc.gui.screen();
        java.lang.reflect.Field x = s.getClass().getDeclaredField("tabX"), w = s.getClass().getDeclaredField("tabW");
        x.setAccessible(true);
        w.setAccessible(true);
        // The tab's centre horizontally, 9 px below tabY vertically.
        click(mc, ((int[]) x.get(s))[i] + ((int[]) w.get(s))[i] / 2, at(s, "tabY") + 9, 1);
        mc.renderFrame();
    }

    /** The texts the mod's UI draws in one frame (read from Ui's text caches, emptied before). */
    @SuppressWarnings("unchecked")
    public static Set<String> drawn(Minecraft mc) throws ReflectiveOperationException {
        List<Map<String, ?>> caches = new ArrayList<>();
        for (String c : new String[] {"CACHE", "CACHE_B"}) {
            java.lang.reflect.Field f = Ui.class.getDeclaredField(c);
            f.setAccessible(true);
            caches.add((Map<String, ?>) f.get(null));
        }
        // Cleared before the frame, so the result holds only the texts drawn in this frame.
        caches.forEach(Map::clear);
        mc.renderFrame();
        Set<String> out = new HashSet<>();
        caches.forEach(m -> out.addAll(m.keySet()));
        return out;
    }

    /** Each line stands in what a self-test run logged, and it logged no failure. */
    public static void assertLogged(String out, String... lines) {
        // Checks presence only: neither order nor count is checked.
        for (String l : lines) org.junit.jupiter.api.Assertions.assertTrue(out.contains(l), l + " missing in:\n" + out);
        org.junit.jupiter.api.Assertions.assertFalse(out.contains("CFG-SELFTEST FAIL"), out);
    }

    /** The README's start command with -Dcfgclient.selftest=<run>; returns what it logged. */
    public static String startCommand(Path gameDir, String run) throws IOException, InterruptedException {
        // The same Java and classpath as the tests, with the self-test run as a system property.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dstub.gameDir=" + gameDir, "-Dcfgclient.selftest=" + run,
                Main.class.getName()));
        Path log = Files.createTempFile("selftest", ".log");
        // Standard error goes into the same log, so failures printed there are also checked.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // A run that hangs is killed after 10 minutes, and whatever it logged so far is returned.
        if (!p.waitFor(10, TimeUnit.MINUTES)) p.destroyForcibly();
        return Files.readString(log, StandardCharsets.UTF_8);
    }
}
