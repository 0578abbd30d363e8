/*
 * Implements WaypointBackend on Xaero's Minimap API, with every waypoint operation going through
 * set(). set() finds the current session's world, creates the SET waypoint set there if it is
 * missing and makes it the world's current set. list() copies each waypoint into a Wp that keeps
 * the Xaero Waypoint as its handle, and update, setDisabled and remove act on that handle before
 * persisting through save(). maintain() clears two minimap key bindings and deletes death
 * waypoints from the set. Colour indices are positions in WaypointColor.values().
 */
package de.velnetra.client.waypoint;

import de.velnetra.client.CfgClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import com.mojang.blaze3d.platform.InputConstants;

import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.controls.key.MinimapKeyMappings;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;

/**
 * Alle Xaero's-Minimap-API-Zugriffe liegen nur hier. CFG-Waypoints leben im
 * Waypoint-Set {@link #SET}. Diese Klasse wird reflektiv geladen; ist Xaero's
 * Minimap nicht installiert, wird sie nie geladen.
 */
public final class XaeroBackend implements WaypointBackend {

    /** Waypoint-Set, das CFG komplett fuer sich beansprucht. */
    public static final String SET = "CFG";

    /**
     * Colour index equals the enum ordinal here, which is what randomColor returns and colorHex
     * looks up.
     */
    private static final WaypointColor[] COLORS = WaypointColor.values();

    /**
     * Null until the minimap has a session; problem() reports that case first.
     */
    private MinimapSession session() {
        return BuiltInHudModules.MINIMAP.getCurrentSession();
    }

    private MinimapWorld world() {
        MinimapSession s = session();
        return s == null ? null : s.getWorldManager().getCurrentWorld();
    }

    /**
     * Has side effects: a missing set is created and looked up again, and the world's current set
     * is switched to SET, so even problem() and list() can change Xaero's state.
     */
    private WaypointSet set() {
        MinimapWorld w = world();
        if (w == null) return null;
        WaypointSet s = w.getWaypointSet(SET);
        if (s == null) {
            w.addWaypointSet(SET);
            s = w.getWaypointSet(SET);
        }
        if (!SET.equals(w.getCurrentWaypointSetId())) w.setCurrentWaypointSetId(SET);
        return s;
    }

    /** Speichert die Waypoints der aktuellen Welt ueber Xaero's World-IO. */
    private void save() {
        // Save failures are logged instead of thrown; with no session or world nothing is written.
        try {
            MinimapSession s = session();
            MinimapWorld w = world();
            if (s != null && w != null) s.getWorldManagerIO().saveWorld(w);
        } catch (Exception e) {
            CfgClient.LOG.warn("Waypoints konnten nicht gespeichert werden", e);
        }
    }

    /**
     * Returns true only if a binding existed and was cleared, letting the caller skip reset and
     * options save when nothing changed.
     */
    private static boolean unbind(Minecraft mc, KeyMapping k) {
        if (k != null && !k.isUnbound()) { k.setKey(InputConstants.UNKNOWN); return true; }
        return false;
    }

    @Override
    public void maintain(Minecraft mc) {
        // Xaero's Hinzufuegen-/Temp-Tastenbelegungen entschaerfen.
        boolean changed = unbind(mc, MinimapKeyMappings.ADD_WAYPOINT);
        changed |= unbind(mc, MinimapKeyMappings.TEMPORARY_WAYPOINT);
        // resetMapping rebuilds the key-to-mapping lookup after setKey, and saving options keeps
        // the cleared bindings across restarts.
        if (changed) { KeyMapping.resetMapping(); if (mc.options != null) mc.options.save(); }

        // Todes-Punkte der Minimap aus dem Set entfernen.
        try {
            // Any failure here is swallowed, since Waypoints.tick calls this repeatedly.
            WaypointSet s = set();
            if (s == null) return;
            // Death points are collected first and removed afterwards to avoid changing the set
            // while iterating it; the list is created lazily so nothing is saved when none are
            // found.
            List<Waypoint> drop = null;
            for (Waypoint w : s.getWaypoints()) {
                if (w.getPurpose() != null && w.getPurpose().isDeath()) {
                    if (drop == null) drop = new ArrayList<>();
                    drop.add(w);
                }
            }
            if (drop != null) { s.removeAll(drop); save(); }
        } catch (Throwable ignored) {}
    }

    @Override public String problem() {
        if (session() == null) return "Die Minimap ist noch nicht bereit.";
        if (set() == null) return "Diese Welt ist noch nicht bereit.";
        return null;
    }

    @Override public String context() {
        MinimapWorld w = world();
        if (w == null) return "";
        // Maps vanilla dimension paths to German labels; other dimensions show their raw path, and
        // a null dimension gives an empty string.
        String dim = w.getDimId() == null ? "" : w.getDimId().identifier().getPath();
        return switch (dim) {
            case "overworld" -> "Oberwelt";
            case "the_nether" -> "Nether";
            case "the_end" -> "Das Ende";
            default -> dim;
        };
    }

    @Override public List<WaypointBackend.Wp> list() {
        WaypointSet s = set();
        List<WaypointBackend.Wp> out = new ArrayList<>();
        if (s == null) return out;
        // Temporary and death points are left out, matching what maintain() removes.
        for (Waypoint w : s.getWaypoints()) {
            // Temporaere und Todes-Punkte auslassen.
            if (w.isTemporary() || (w.getPurpose() != null && w.getPurpose().isDeath())) continue;
            WaypointBackend.Wp p = new WaypointBackend.Wp();
            p.handle = w;
            p.name = w.getLocalizedName();
            p.initials = w.getInitials();
            p.x = w.getX(); p.y = w.getY(); p.z = w.getZ();
            p.color = w.getColor();
            p.disabled = w.isDisabled();
            out.add(p);
        }
        return out;
    }

    /**
     * Symbol is the first character of the trimmed name in upper case, e.g. " base" gives "B"; a
     * blank name gives "W".
     */
    private static String initials(String name) {
        String n = name.trim();
        if (n.isEmpty()) return "W";
        return n.substring(0, 1).toUpperCase();
    }

    @Override public void add(String name, int x, int y, int z, int color) {
        WaypointSet s = set();
        if (s == null) return;
        Waypoint w = new Waypoint(x, y, z, name, initials(name),
            WaypointColor.fromIndex(color), WaypointPurpose.NORMAL);
        s.add(w);
        save();
    }

    @Override public void update(WaypointBackend.Wp wp, String name, int x, int y, int z, int color) {
        if (wp.handle instanceof Waypoint w) {
            w.setName(name);
            w.setSymbol(initials(name));
            w.setX(x); w.setY(y); w.setZ(z);
            w.setColor(color);
            save();
        }
    }

    @Override public void setDisabled(WaypointBackend.Wp wp, boolean disabled) {
        // The Wp copy is updated too, so a list already held by the caller shows the new state
        // without calling list() again.
        if (wp.handle instanceof Waypoint w) { w.setDisabled(disabled); wp.disabled = disabled; save(); }
    }

    @Override public void remove(WaypointBackend.Wp wp) {
        WaypointSet s = set();
        if (s != null && wp.handle instanceof Waypoint w) { s.remove(w); save(); }
    }

    @Override public int colorCount() { return COLORS.length; }

    @Override public int colorHex(int index) {
        // floorMod wraps any index into range, so with n colours -1 maps to n-1; the alpha byte is
        // forced to fully opaque.
        return 0xff000000 | COLORS[Math.floorMod(index, COLORS.length)].getHex();
    }

    @Override public int randomColor() { return WaypointColor.getRandom().ordinal(); }
}
