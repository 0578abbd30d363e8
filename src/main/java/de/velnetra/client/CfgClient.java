package de.velnetra.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.velnetra.client.gui.CfgMenuScreen;
import de.velnetra.client.ores.OreFinder;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.L;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CfgClient implements ClientModInitializer {
    public static final String MOD_ID = "cfgclient";
    public static final Logger LOG = LoggerFactory.getLogger("CFG Client");

    public static CfgConfig CONFIG;
    public static KeyMapping MENU_KEY;
    public static KeyMapping ZOOM_KEY;

    @Override
    public void onInitializeClient() {
        // The config is loaded first because every tick and render handler reads CfgClient.CONFIG
        // without a null check.
        CONFIG = CfgConfig.load();
        L.init(FabricLoader.getInstance().getConfigDir().toFile());

        KeyMapping.Category cat = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "main"));
        MENU_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.cfgclient.menu", InputConstants.Type.KEYBOARD, InputConstants.KEY_RSHIFT, cat));
        ZOOM_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.cfgclient.zoom", InputConstants.Type.KEYBOARD, InputConstants.KEY_C, cat));

        // Runs at tick start so the forced sprint key is already down when this tick's input is
        // processed.
        ClientTickEvents.START_CLIENT_TICK.register(Features::preTick);
        ClientTickEvents.END_CLIENT_TICK.register(CfgClient::endTick);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "hud"), Hud::render);
        // Puts the forced gamma, fov and smooth camera back before shutdown, so they don't stay in
        // the options.
        ClientLifecycleEvents.CLIENT_STOPPING.register(Features::restore);

        LOG.info("CFG Client geladen – Sprache {} – Menü mit {}", L.code(),
                "Rechts-Shift");
    }

    private static void endTick(Minecraft mc) {
        L.refresh(false);
        // Alle Drücke seit dem letzten Tick verbrauchen; das Menü öffnet höchstens einmal.
        while (MENU_KEY.consumeClick()) {
            // Opens only in a world with no screen showing; extra presses from the same tick are
            // consumed and dropped.
            if (mc.gui.screen() == null && mc.player != null) {
                mc.gui.setScreen(new CfgMenuScreen());
            }
        }
        Features.tick(mc);
        Hud.tick(mc);
        Waypoints.tick(mc);
        OreFinder.tick(mc);
        SelfTest.tick(mc);
    }
}
