// Stand-in for Minecraft's net.minecraft.client.main.Main: the host's part and no more. Boots the
// stand-in client, lets the loader start the mods' client entrypoints, opens a singleplayer world
// with a player, then runs client ticks and frames until stop() or the tick limit.
// Settings: -Dstub.gameDir (game folder, default "run"), -Dstub.seed (world seed),
// -Dstub.ticks (tick limit, default 6000), -Dstub.xaero=false (Xaero's Minimap not installed).
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {}

    public static void main(String[] args) {
        Minecraft mc = boot();
        mc.run(Integer.getInteger("stub.ticks", 6000));
        mc.stop();
    }

    /** The client as the game starts it: the mods initialised, then in a singleplayer world. */
    public static Minecraft boot() {
        System.setProperty("java.awt.headless", "true");
        FabricLoader loader = FabricLoader.getInstance();
        Minecraft mc = new Minecraft(loader.getGameDir().toFile(), "Player");
        for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class))
            mod.onInitializeClient();
        mc.loadWorld("New World", Long.getLong("stub.seed", 20261212L));
        return mc;
    }
}
