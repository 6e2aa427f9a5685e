package com.example.pueblovivo.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel. Every message carries its own encode, decode and handle; client and
 * server must run the same protocol version.
 */
public final class PuebloNetwork {
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("pueblovivo", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private PuebloNetwork() {
    }

    /**
     * Indexes follow the order below, so both sides must register the same list. Calling this
     * again registers the same indexes over themselves.
     */
    public static void register() {
        int index = 0;
        // Client to server.
        CHANNEL.registerMessage(index++, SelectSpecializationPacket.class, SelectSpecializationPacket::encode, SelectSpecializationPacket::decode, SelectSpecializationPacket::handle);
        CHANNEL.registerMessage(index++, ProjectCancelPacket.class, ProjectCancelPacket::encode, ProjectCancelPacket::decode, ProjectCancelPacket::handle);
        CHANNEL.registerMessage(index++, CreateProjectPacket.class, CreateProjectPacket::encode, CreateProjectPacket::decode, CreateProjectPacket::handle);
        // Server to client.
        CHANNEL.registerMessage(index++, ContractPanelPacket.class, ContractPanelPacket::encode, ContractPanelPacket::decode, ContractPanelPacket::handle);
        CHANNEL.registerMessage(index++, ProjectPanelPacket.class, ProjectPanelPacket::encode, ProjectPanelPacket::decode, ProjectPanelPacket::handle);
        CHANNEL.registerMessage(index++, ReputationPanelPacket.class, ReputationPanelPacket::encode, ReputationPanelPacket::decode, ReputationPanelPacket::handle);
        CHANNEL.registerMessage(index++, VillagePanelPacket.class, VillagePanelPacket::encode, VillagePanelPacket::decode, VillagePanelPacket::handle);
        CHANNEL.registerMessage(index, ProjectChestOverlayPacket.class, ProjectChestOverlayPacket::encode, ProjectChestOverlayPacket::decode, ProjectChestOverlayPacket::handle);
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    public static void sendTo(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
