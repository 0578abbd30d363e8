/*
 * Fabric client entry point that loads the settings into the static CONFIG, registers two key
 * mappings under a category of their own, and hooks the client tick, HUD and shutdown events.
 * Handlers registered here read CONFIG and the key fields, so they must be set before any of these
 * events fire. At the end of each tick, menu key clicks are drained and then the per-tick updates
 * run in a fixed order.
 */
package de.velnetra.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.velnetra.client.gui.CfgMenuScreen;
import de.velnetra.client.waypoint.Waypoints;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CfgClient implements ClientModInitializer
{
	public static final String MOD_ID = "cfgclient";
	public static final Logger LOG = LoggerFactory.getLogger("CFG Client");

	public static CfgConfig CONFIG;
	public static KeyMapping MENU_KEY;
	public static KeyMapping ZOOM_KEY;

	@Override
	public void onInitializeClient()
	{
		// Loaded first because the tick handlers registered below call CONFIG.on(...) and would
		// throw on a null CONFIG.
		CONFIG = CfgConfig.load();

		/* eigene Kategorie im Controls-Menü */
		KeyMapping.Category cat = KeyMapping.Category
			.register(Identifier.fromNamespaceAndPath(MOD_ID, "main"));

		MENU_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.cfgclient.menu", InputConstants.Type.KEYBOARD, 229, cat));
		ZOOM_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.cfgclient.zoom", InputConstants.Type.KEYBOARD, 6, cat));

		ClientTickEvents.START_CLIENT_TICK.register(Features::preTick);
		ClientTickEvents.END_CLIENT_TICK.register(CfgClient::endTick);
		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "hud"),
			Hud::render);
		// On shutdown, any gamma or FOV value that Features forced is put back, so the forced
		// values are not kept as settings.
		ClientLifecycleEvents.CLIENT_STOPPING.register(Features::restore);

		LOG.info("CFG Client geladen – Menü mit {}", "Rechts-Shift");
	}

	private static void endTick(Minecraft mc)
	{
		// The loop consumes every click queued this tick. Presses made while a screen is open or
		// before a player exists are thrown away, not kept for later.
		while(MENU_KEY.consumeClick())
			if(mc.gui.screen() == null && mc.player != null)
				mc.gui.setScreen(new CfgMenuScreen());
		// Runs after the menu check, so a screen opened this tick is already visible to these
		// updates.
		Features.tick(mc);
		Hud.tick(mc);
		Waypoints.tick(mc);
		SelfTest.tick(mc);
	}
}
