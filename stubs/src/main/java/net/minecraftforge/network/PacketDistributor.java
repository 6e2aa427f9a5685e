// Stand-in for Minecraft/Forge: packet targets, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(input);
    }

    public static final class PacketTarget {
        private final Supplier<?> input;

        private PacketTarget(Supplier<?> input) {
            this.input = input;
        }

        /** The target player, resolved when the packet is sent. */
        public ServerPlayer player() {
            return (ServerPlayer) input.get();
        }
    }
}
