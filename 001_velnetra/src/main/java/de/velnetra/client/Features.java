package de.velnetra.client;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;

/** Die einfachen Module: Toggle-Sprint, Fullbright, Zoom. */
public final class Features
{
	// Minecraft hat keinen öffentlichen Force-Setter für Slider-Optionen;
	// force() überschreibt also per Reflection das interne value-Feld.
	private static Field optionValue;

	/**
	 * If the field lookup fails, optionValue stays null and force() does nothing, so zoom and
	 * fullbright have no effect.
	 */
	static
		{
			try
			{
				optionValue = OptionInstance.class.getDeclaredField("value");
				optionValue.setAccessible(true);
			}catch(Exception e)
			{
				CfgClient.LOG.warn("OptionInstance.value nicht gefunden"
					+ " – Zoom/Fullbright deaktiviert");
			}
		}

	private Features()
	{
	}

	/**
	 * Writes the value past the option's own setter, so no range check or change callback runs.
	 */
	private static void force(OptionInstance<?> o, Object v)
	{
		if(optionValue == null)
			return;
		try
		{
			optionValue.set(o, v);
		}catch(IllegalAccessException ignored)
		{

		}
	}

	// Sprinttoggle
	
	public static boolean sprintToggled;
	/**
	 * Records that this class pressed the key, so it releases only a press it made itself.
	 */
	private static boolean sprintForced;

	/**
     * Zu Tickbeginn: ein Druck auf die Sprinttaste schaltet den Sprint um;
     * solange kein Screen offen ist, wird die Taste gedrückt gehalten.
     */
	static void preTick(Minecraft mc)
	{
		if(mc.player == null)
			return;
		boolean enabled = CfgClient.CONFIG.on(Module.TOGGLE_SPRINT);
		if(enabled)
		{
			// With the module on, every sprint press flips the toggle instead of acting as a
			// normal press.
			while(mc.options.keySprint.consumeClick())
				sprintToggled = !sprintToggled;
		}else
			sprintToggled = false;
		// Opening a screen releases the forced press; the toggle stays set and the press comes
		// back once the screen closes.
		if(sprintToggled && mc.gui.screen() == null)
		{
			mc.options.keySprint.setDown(true);
			sprintForced = true;
		}else if(sprintForced)
		{
			mc.options.keySprint.setDown(false);
			sprintForced = false;
		}
	}

	// Fullbright + Zoom
	
	private static Double savedGamma;
	private static Integer savedFov;
	private static boolean savedSmooth;

	static void tick(Minecraft mc)
	{
		// Fullbright
		boolean fb = CfgClient.CONFIG.on(Module.FULLBRIGHT);
		// The original gamma is saved once, on the off→on edge; a non-null savedGamma marks
		// fullbright as active.
		if(fb && savedGamma == null)
		{
			savedGamma = mc.options.gamma().get();
			force(mc.options.gamma(), 16.0D);
		}else if(!fb && savedGamma != null)
		{
			force(mc.options.gamma(), savedGamma);
			savedGamma = null;
		}
		
		// Zoom
		boolean z = CfgClient.CONFIG.on(Module.ZOOM) && CfgClient.ZOOM_KEY.isDown()
			&& mc.gui.screen() == null && mc.player != null;
		if(z && savedFov == null)
		{
			savedFov = mc.options.fov().get();
			savedSmooth = mc.options.smoothCamera;
			// The configured zoom FOV is clamped to 5..60; for example, 2 becomes 5 and 90 becomes
			// 60.
			force(mc.options.fov(), Math.max(5, Math.min(60, CfgClient.CONFIG.zoomFov)));
			mc.options.smoothCamera = true;
		}else if(!z && savedFov != null)
		{
			// Restoring also resets smoothCamera to what it was before the zoom started.
			force(mc.options.fov(), savedFov);
			mc.options.smoothCamera = savedSmooth;
			savedFov = null;
		}
	}

	/**
     * Beim Beenden des Spiels zurückstellen, damit keine erzwungenen Werte
     * in die options.txt gelangen.
     */
	static void restore(Minecraft mc)
	{
		// Called when the client stops, so that forced gamma and FOV are not written to
		// options.txt.
		if(savedGamma != null)
		{
			force(mc.options.gamma(), savedGamma);
			savedGamma = null;
		}
		if(savedFov != null)
		{
			force(mc.options.fov(), savedFov);
			mc.options.smoothCamera = savedSmooth;
			savedFov = null;
		}
	}

	/** true, solange der Zoom gerade aktiv ist. */
	public static boolean zooming()
	{
		return savedFov != null;
	}
}
