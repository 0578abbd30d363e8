/*
 * Settings kept as a Gson-serialized JSON file in the Fabric config directory. load() falls back
 * to a fresh default instance when the file is missing, unreadable, unparsable or empty. save()
 * writes a temp file next to it and moves it over the target. Per-module state is created lazily
 * by mod() with the module's default, so the map only holds modules that were ever queried or read
 * from the file.
 */
package de.velnetra.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Persistierter Zustand von cfgclient.json im config-Ordner. */
public final class CfgConfig
{
	/** Laufzeit-Status eines Moduls: an/aus + gemerkte HUD-Position. */
	public static final class ModState
	{
		public boolean on;
		/**
		 * Any negative coordinate means no stored position; new states start at -1.
		 */
		public float x = -1, y = -1; // < 0 = keine gemerkte Position

		public ModState()
		{
		}

		ModState(boolean on)
		{
			this.on = on;
		}
	}

	/**
	 * A fresh config keeps modules in the order they were first queried, so saved JSON lists them
	 * in that order.
	 */
	public Map<String, ModState> modules = new LinkedHashMap<>();
	public boolean textShadow = true;
	public boolean hudBackground = true;
	public boolean animations = true;
	public int accent = 0;
	public int zoomFov = 20;

	private static final Path FILE = FabricLoader.getInstance().getConfigDir()
		.resolve(CfgClient.MOD_ID + ".json");

	private static final Gson GSON =
		new GsonBuilder().setPrettyPrinting().create();

	/** Lädt die Config; fehlt die Datei oder ist sie kaputt → Standardwerte. */
	public static CfgConfig load()
	{
		try
		{
			if(Files.exists(FILE))
			{
				CfgConfig c = GSON.fromJson(
					Files.readString(FILE, StandardCharsets.UTF_8), CfgConfig.class);
				// Gson yields null for empty content, so an empty file also falls through to the
				// defaults.
				if(c != null)
				{
					// An explicit "modules": null in the JSON would otherwise make mod() throw.
					if(c.modules == null)
						c.modules = new LinkedHashMap<>();
					return c;
				}
			}
		}catch(Exception e)
		{
			// Also catches parse errors, not only I/O errors, so a malformed file only logs a
			// warning.
			CfgClient.LOG.warn("cfgclient.json konnte nicht gelesen werden,"
				+ " nutze Standardwerte", e);
		}
		return new CfgConfig();
	}

	/** Atomar schreiben (tmp-Datei + move), damit ein Crash nichts zerschießt. */
	public void save()
	{
		try
		{
			Files.createDirectories(FILE.getParent());
			// The temp file sits in the same directory, so the move stays on one filesystem and
			// can be atomic.
			Path tmp = FILE.resolveSibling(CfgClient.MOD_ID + ".json.tmp");
			Files.writeString(tmp, GSON.toJson(this), StandardCharsets.UTF_8);
			Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.ATOMIC_MOVE);
		}catch(IOException e)
		{
			CfgClient.LOG.warn("cfgclient.json konnte nicht gespeichert werden", e);
		}
	}

	/** Status des Moduls; legt beim ersten Zugriff den Standardwert an. */
	public ModState mod(Module m)
	{
		// Lookup by the module's string id. Entries in the file for ids with no matching module
		// stay in the map and are written back by save().
		ModState s = modules.get(m.id);
		if(s == null)
		{
			// Stores the default into the map, so the next save() persists it even if it was never
			// toggled.
			s = new ModState(m.defaultOn);
			modules.put(m.id, s);
		}
		return s;
	}

	public boolean on(Module m)
	{
		return mod(m).on;
	}
}
