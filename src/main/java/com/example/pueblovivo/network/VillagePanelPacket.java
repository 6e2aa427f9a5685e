/*
 * Carries the village panel snapshot from server to client in a fixed layout. encode writes all 41
 * components in declaration order, and each of the four string lists goes through a per-element
 * string writer. decode rebuilds the record by reading the same types back in the same order, and
 * handle passes it to the client's panel opener on the main thread. Adding, removing or moving a
 * component means changing the record header, encode and decode together, because nothing but
 * position ties a written value to its field.
 */
package com.example.pueblovivo.network;

import com.example.pueblovivo.client.PanelScreenOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Snapshot of the nearest village for the eight tabs of the village panel. Texts are server
 * Spanish that PuebloClientText translates; without a village only hasVillage matters.
 * unlockedProjectIds holds project types (e.g. "wheat_field"), the *Stored counts come from the
 * village warehouse chest, and chronicleEntries are the raw chronicle entries, oldest first.
 */
public record VillagePanelPacket(
        boolean hasVillage,
        String villageName,
        int distance,
        int stage,
        List<String> unlockedProjectIds,
        int food,
        int maxFood,
        int security,
        int maxSecurity,
        int prosperity,
        int maxProsperity,
        int fear,
        int maxFear,
        int trust,
        int maxTrust,
        int morale,
        int maxMorale,
        int population,
        int beds,
        int golems,
        String traitLabel,
        String biomeEconomyLabel,
        String biomeEconomyDescription,
        String nextAgeHint,
        int activeProjects,
        int completedProjects,
        String depositLabel,
        List<String> blueprintLines,
        int woodStored,
        int cobblestoneStored,
        int stoneBricksStored,
        int foodStored,
        int ironStored,
        int torchesStored,
        int toolsStored,
        int emeraldsStored,
        int threatLevel,
        boolean emergency,
        boolean abandoned,
        List<String> ageRequirementLines,
        List<String> chronicleEntries
) {
    /**
     * Nothing in the stream names a field, so the order here is the contract. For example,
     * swapping the food and maxFood writes would not fail; the panel would silently show the
     * maximum as the current value.
     */
    public static void encode(VillagePanelPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.hasVillage);
        buffer.m_130070_(packet.villageName);
        buffer.writeInt(packet.distance);
        buffer.writeInt(packet.stage);
        // Lists are written through the collection writer with the string writer applied to each
        // element. decode mirrors this with the matching collection and string readers.
        buffer.m_236828_(packet.unlockedProjectIds, FriendlyByteBuf::m_130070_);
        // Each stat is followed by its maximum, and the sender fills the maximums from config at
        // send time.
        buffer.writeInt(packet.food);
        buffer.writeInt(packet.maxFood);
        buffer.writeInt(packet.security);
        buffer.writeInt(packet.maxSecurity);
        buffer.writeInt(packet.prosperity);
        buffer.writeInt(packet.maxProsperity);
        buffer.writeInt(packet.fear);
        buffer.writeInt(packet.maxFear);
        buffer.writeInt(packet.trust);
        buffer.writeInt(packet.maxTrust);
        buffer.writeInt(packet.morale);
        buffer.writeInt(packet.maxMorale);
        buffer.writeInt(packet.population);
        buffer.writeInt(packet.beds);
        buffer.writeInt(packet.golems);
        buffer.m_130070_(packet.traitLabel);
        buffer.m_130070_(packet.biomeEconomyLabel);
        buffer.m_130070_(packet.biomeEconomyDescription);
        buffer.m_130070_(packet.nextAgeHint);
        buffer.writeInt(packet.activeProjects);
        buffer.writeInt(packet.completedProjects);
        buffer.m_130070_(packet.depositLabel);
        buffer.m_236828_(packet.blueprintLines, FriendlyByteBuf::m_130070_);
        // Eight warehouse counts follow in this order: wood, cobblestone, stone bricks, food,
        // iron, torches, tools, emeralds. decode reads them as eight consecutive ints in the same
        // order.
        buffer.writeInt(packet.woodStored);
        buffer.writeInt(packet.cobblestoneStored);
        buffer.writeInt(packet.stoneBricksStored);
        buffer.writeInt(packet.foodStored);
        buffer.writeInt(packet.ironStored);
        buffer.writeInt(packet.torchesStored);
        buffer.writeInt(packet.toolsStored);
        buffer.writeInt(packet.emeraldsStored);
        buffer.writeInt(packet.threatLevel);
        // Here emergency comes before abandoned, the reverse of the reputation packet, because
        // each packet follows its own record header.
        buffer.writeBoolean(packet.emergency);
        buffer.writeBoolean(packet.abandoned);
        buffer.m_236828_(packet.ageRequirementLines, FriendlyByteBuf::m_130070_);
        buffer.m_236828_(packet.chronicleEntries, FriendlyByteBuf::m_130070_);
    }

    /**
     * Only position links each read to a component, so this list must stay in step with encode
     * line for line.
     */
    public static VillagePanelPacket decode(FriendlyByteBuf buffer) {
        return new VillagePanelPacket(
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.m_130277_(),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_),
                buffer.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_)
        );
    }

    /**
     * As with the reputation packet, opening the screen is queued onto the main thread, and the
     * packet is marked handled without waiting for that work.
     */
    public static void handle(VillagePanelPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> PanelScreenOpener.open(packet));
        context.setPacketHandled(true);
    }
}
