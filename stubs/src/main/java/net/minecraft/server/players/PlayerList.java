// Stand-in for Minecraft/Forge: PlayerList (the online players), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayer: null when that player is not online. */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
