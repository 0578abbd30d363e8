// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin: the skin a player gets
// without one of their own, picked by the profile's id.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {}

    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    public static PlayerSkin get(GameProfile profile) {
        String n = NAMES[Math.floorMod(profile.id().hashCode(), NAMES.length)];
        // Always a wide skin here; Minecraft also picks slim ones.
        return new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/wide/" + n + ".png"));
    }
}
