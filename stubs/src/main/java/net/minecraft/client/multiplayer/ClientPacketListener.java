// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the connection's
// player list.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public void addPlayer(PlayerInfo info) { players.put(info.getProfile().id(), info); }

    public PlayerInfo getPlayerInfo(UUID id) { return players.get(id); }
}
