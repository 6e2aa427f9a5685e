// Stand-in for Minecraft/Forge: the network event context, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    /** What a packet handler receives. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player for a client→server packet; null for server→client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** One process, one thread: the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
