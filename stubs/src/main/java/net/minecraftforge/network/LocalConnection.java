// Stand-in for Minecraft/Forge: the in-process client connection, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Client and server run in one process, as in single-player. */
public final class LocalConnection {
    /** The server player whose client runs in this process (set by the client's start), or null. */
    public static volatile ServerPlayer player;

    private LocalConnection() {
    }
}
