/*
 * Describes each client module as fixed metadata (id, names, icon, category, draw kind, default
 * state and default position) together with mutable per-frame state: the display text, an
 * animation value and the last drawn bounds. Instances exist only as the static constants below,
 * and ALL gathers all fourteen in a fixed order for code that iterates over the catalog.
 */
package de.velnetra.client;

import java.util.List;

/**
 * Die Module des Clients. Der Anzeigewert steht direkt am Modul:
 * Hud.tick() setzt ihn, Hud.draw() zeichnet ihn.
 */
public final class Module {
	/**
	 * Groups modules for the interface, and each group carries its own display label and an icon
	 * constant from Ui.
	 */
	public enum Category {
		HUD("HUD", Ui.I_MOVE),
		GAMEPLAY("Gameplay", Ui.I_SPRINT),
		GRAFIK("Grafik", Ui.I_SUN);

		public final String label;
		public final int icon;

		Category(final String label, final int icon)
		{
			this.label = label;
			this.icon = icon;
		}
	}

	/** Wie ein HUD-Modul gezeichnet wird (NONE = reine Feature, kein HUD-Teil). */
	public enum Kind {
		TEXT, KEYSTROKES, ARMOR, NONE
	}

	/**
	 * The label may be empty, as it is for ARMOR, KEYSTROKES, ZOOM and FULLBRIGHT, and each of the
	 * fourteen ids is distinct.
	 */
	public final String id, name, label, description;
	public final int icon;
	public final Category category;
	public final Kind kind;
	public final boolean defaultOn;
	/**
	 * Standardposition ohne Editor: defY >= 0 stapelt rechts oben; sonst
	 * defX >= 0 von links, < 0 von rechts, defY von unten.
	 */
	public final int defX, defY;

	/** Aktueller Anzeigetext (von Hud.tick gesetzt; null = nicht anzeigen). */
	public String value;
	/** Animationszustand für die Oberfläche. */
	public float anim = -1f;

	/**
	 * Private, so the catalog constants are the only instances and they can be compared by
	 * reference.
	 */
	private Module(final String id, final String name, final String label, final String description, final int icon,
			final Category category, final Kind kind, final boolean defaultOn, final int defX, final int defY)
	{
		this.id = id;
		this.name = name;
		this.label = label;
		this.description = description;
		this.icon = icon;
		this.category = category;
		this.kind = kind;
		this.defaultOn = defaultOn;
		this.defX = defX;
		this.defY = defY;
	}

	/** Pixelgröße + Position aus der letzten Zeichnung (für den Editor; 0 = nicht sichtbar). */
	public int rx, ry, rw, rh;

	/**
	 * This depends only on kind, not on category, so TOGGLE_SPRINT counts as HUD because its kind
	 * is TEXT even though it sits in GAMEPLAY.
	 */
	public boolean isHud()
	{
		return kind != Kind.NONE;
	}

	/* ---------- Katalog ---------- */

	public static final Module FPS = new Module("fps", "FPS", "FPS", "Bilder pro Sekunde",
			Ui.I_FPS, Category.HUD, Kind.TEXT, true, 4, 4);
	/**
	 * The text modules share defX 4, and their defY values step by 18 (4, 22, 40 … 148), so with
	 * defY >= 0 each stacks one row below the last.
	 */
	public static final Module CPS = new Module("cps", "CPS", "CPS", "Klicks pro Sekunde (links | rechts)",
			Ui.I_CPS, Category.HUD, Kind.TEXT, false, 4, 22);
	public static final Module COORDS = new Module("coords", "Koordinaten", "XYZ", "Deine aktuelle Position",
			Ui.I_COORDS, Category.HUD, Kind.TEXT, true, 4, 40);
	public static final Module DIRECTION = new Module("direction", "Richtung", "Blick",
			"Himmelsrichtung und Achse", Ui.I_COMPASS, Category.HUD, Kind.TEXT, false, 4, 58);
	public static final Module PING = new Module("ping", "Ping", "Ping", "Verbindung zum Server",
			Ui.I_PING, Category.HUD, Kind.TEXT, false, 4, 76);
	public static final Module CLOCK = new Module("clock", "Uhrzeit", "Uhr", "Echte Uhrzeit",
			Ui.I_CLOCK, Category.HUD, Kind.TEXT, false, 4, 94);
	public static final Module SPEED = new Module("speed", "Tempo", "Tempo", "Bewegung in Blöcken pro Sekunde",
			Ui.I_SPEED, Category.HUD, Kind.TEXT, false, 4, 112);
	public static final Module BIOME = new Module("biome", "Biom", "Biom", "Biom an deiner Position",
			Ui.I_BIOME, Category.HUD, Kind.TEXT, false, 4, 130);
	public static final Module WAYPOINT = new Module("waypoint", "Nächster Waypoint", "Ziel",
			"Nächster aktiver Waypoint mit Entfernung", Ui.I_FLAG, Category.HUD, Kind.TEXT, true, 4, 148);
	/**
	 * With defX -4 and defY -110 both negative, ARMOR is placed 4 from the right and 110 from the
	 * bottom.
	 */
	public static final Module ARMOR = new Module("armor", "Rüstung", "", "Rüstung und Haltbarkeit",
			Ui.I_ARMOR, Category.HUD, Kind.ARMOR, true, -4, -110);
	public static final Module KEYSTROKES = new Module("keystrokes", "Keystrokes", "", "Zeigt WASD, Maus und Leertaste",
			Ui.I_KEYS, Category.HUD, Kind.KEYSTROKES, false, -4, 40);

	// Kategorie Gameplay.
	public static final Module TOGGLE_SPRINT = new Module("togglesprint", "Toggle Sprint", "Sprint",
			"Sprint-Taste einmal drücken = Dauersprint", Ui.I_SPRINT, Category.GAMEPLAY, Kind.TEXT,
			false, -4, -40);
	/**
	 * ZOOM is on by default, but with kind NONE isHud() returns false.
	 */
	public static final Module ZOOM = new Module("zoom", "Zoom", "", "Taste C gedrückt halten zum Zoomen",
			Ui.I_ZOOM, Category.GAMEPLAY, Kind.NONE, true, 0, 0);

	// Kategorie Grafik (kein HUD-Teil).
	public static final Module FULLBRIGHT = new Module("fullbright", "Fullbright", "", "Volle Helligkeit überall",
			Ui.I_SUN, Category.GRAFIK, Kind.NONE, false, 0, 0);

	/**
	 * ALL is declared after every constant, so static initialization has already filled them in;
	 * if it came earlier, the fields would still be null and List.of would throw.
	 */
	public static final List<Module> ALL = List.of(FPS, CPS, COORDS, DIRECTION, PING, CLOCK, SPEED, BIOME,
			WAYPOINT, ARMOR, KEYSTROKES, TOGGLE_SPRINT, ZOOM, FULLBRIGHT);
}
