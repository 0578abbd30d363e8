package de.velnetra.client.waypoint;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Duenne Schicht CFG <-> Waypoint-Mod.
 */
public interface WaypointBackend {

    /**
     * Snapshot of one waypoint. handle ties it back to the backend object for update, setDisabled
     * and remove.
     */
    final class Wp {
        /** Backend-eigenes Handle (bei Xaero: das Waypoint-Objekt). */
        public Object handle;
        public String name = "";
        public String initials = "";
        public int x, y, z;
        /** Xaero-Farbindex. */
        public int color;
        public boolean disabled;
        /** Todes-Punkt. */
        public boolean death;
    }

    /** Wieso die Funktion gerade aus ist (null = alles ok). */
    String problem();

    /** Kurzname des aktuellen Kontexts fuer die Anzeige. */
    String context();

    /**
     * Returns fresh copies; changing a Wp's fields does not write back. Use update or setDisabled
     * for that.
     */
    List<Wp> list();

    /**
     * color is an index into the backend's colour table, in the range 0 to colorCount()-1.
     */
    void add(String name, int x, int y, int z, int color);

    void update(Wp wp, String name, int x, int y, int z, int color);

    void setDisabled(Wp wp, boolean disabled);

    void remove(Wp wp);

    /** Anzahl waehlbarer Farben. */
    int colorCount();

    /** ARGB-Hex einer Farbe, fuer den Farbpunkt in der Liste. */
    int colorHex(int index);

    /** Zufaellige Farbe. */
    int randomColor();

    /** Pflege, die nicht an UI gebunden ist (z.B. Tastenbelegung entschaerfen). */
    default void maintain(Minecraft mc) {}
}
