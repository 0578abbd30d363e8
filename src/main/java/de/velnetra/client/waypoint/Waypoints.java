package de.velnetra.client.waypoint;

import de.velnetra.client.CfgClient;
import de.velnetra.client.Module;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Xaero's Minimap ist <b>nicht</b> hart gebunden: jeder Zugriff liegt in
 * {@link XaeroBackend}, das nur mit reflection geladen und einmal geprueft wird.
 * Fehlt die Mod, ist sie nicht nutzbar oder spielt eine inkompatible Version,
 * faellt diese Funktion aus, ohne das ganze Mod mitzuziehen.
 */
public final class Waypoints {
    /**
     * Resolved lazily and only once; stays null if Xaero's Minimap is missing or the backend fails
     * to load.
     */
    private static WaypointBackend backend;
    private static boolean resolved;

    /** Label fuer das naechste Waypoint, von {@link #tick} aktualisiert. */
    public static String nearestLabel;
    private static int ticks;

    private Waypoints() {}

    public static WaypointBackend get() {
        if (!resolved) {
            // Set before the attempt, so a failing load is not retried on every call.
            resolved = true;
            if (FabricLoader.getInstance().isModLoaded("xaerominimap")) {
                try {
                    // Loaded by name so that the Xaero classes referenced by XaeroBackend are only
                    // touched when that mod is present.
                    backend = (WaypointBackend) Class.forName("de.velnetra.client.waypoint.XaeroBackend")
                        .getDeclaredConstructor().newInstance();
                } catch (Throwable t) {
                    CfgClient.LOG.warn("Xaero's Minimap gefunden, aber nicht kompatibel", t);
                }
            }
        }
        return backend;
    }

    /** Wieso die Waypoints gerade nicht nutzbar sind, fuer eine ehrliche Anzeige. */
    public static String problem() {
        var b = get();
        if (b == null) {
            return FabricLoader.getInstance().isModLoaded("xaerominimap")
                ? "Diese Version von Xaero's Minimap wird nicht unterstützt."
                : "Xaero's Minimap ist nicht installiert. Installiere im CFG Client das CFG Pack.";
        }
        // Backend calls go through the foreign API and may throw anything; the failure becomes a
        // message instead.
        try {
            return b.problem();
        } catch (Throwable t) {
            return "Waypoints sind gerade nicht verfügbar.";
        }
    }

    public static void tick(Minecraft mc) {
        ticks++;
        // Only every 5th tick does work; maintain runs on every 10th.
        if (ticks % 5 != 0) return;

        var b = get();
        if (b != null && ticks % 10 == 0) {
            try { b.maintain(mc); } catch (Throwable ignored) {}
        }
        // A null label means nothing is shown: module off, no player, or no backend.
        if (!CfgClient.CONFIG.on(Module.WAYPOINT) || mc.player == null || b == null) { nearestLabel = null; return; }

        try {
            if (b.problem() != null) { nearestLabel = null; return; }
            LocalPlayer p = mc.player;
            List<WaypointBackend.Wp> list = b.list();
            WaypointBackend.Wp best = null;
            double bestD = Double.MAX_VALUE;
            for (WaypointBackend.Wp w : list) {
                if (w.disabled) continue;
                // Horizontal distance only, measured to the block centre (+0.5). Squared values
                // are compared and the root is taken once at the end. Example: dx 30, dz 40 gives
                // "… · 50 m".
                double dx = w.x + 0.5 - p.getX(), dz = w.z + 0.5 - p.getZ();
                double d = dx * dx + dz * dz;
                if (d < bestD) { bestD = d; best = w; }
            }
            nearestLabel = best == null ? null
                : best.name + " · " + Math.round(Math.sqrt(bestD)) + " m";
        } catch (Throwable t) {
            nearestLabel = null;
        }
    }
}
