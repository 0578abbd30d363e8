// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo: a player-list entry.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private final int latency;

    public PlayerInfo(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile getProfile() { return profile; }

    public int getLatency() { return latency; }

    /**
     * Always the default skin here, never the player's own.
     */
    public PlayerSkin getSkin() { return DefaultPlayerSkin.get(profile); }
}
