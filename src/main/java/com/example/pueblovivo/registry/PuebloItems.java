/*
 * Registers the mod's two items under the "pueblovivo" namespace through a deferred register,
 * which only creates them once ITEMS is hooked into the mod loading events. The citizenship
 * module's use handler is the item route into PuebloPanelService: it runs only for a server-side
 * player and picks the reputation or the village panel from the player's state. The boundary
 * marker is a plain item with no behaviour of its own here.
 */
package com.example.pueblovivo.registry;

import com.example.pueblovivo.server.PuebloPanelService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class PuebloItems {
    /**
     * Entries are created lazily by their suppliers when the register fires, not when this class
     * loads.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "pueblovivo");

    /**
     * The "Panel de Ciudadanía" the tutorial hands over. Using it opens the village panel; used
     * while sneaking it opens the reputation panel.
     */
    public static final RegistryObject<Item> CITIZENSHIP_MODULE = ITEMS.register("citizenship_module",
            () -> new Item(new Item.Properties().m_41487_(1)) {
                // The service is called only when the player is a ServerPlayer, so the panel
                // packets are built once, on the server, and never on the client copy of the use.
                @Override
                public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
                    if (player instanceof ServerPlayer serverPlayer) {
                        if (serverPlayer.m_6144_()) {
                            PuebloPanelService.openReputationPanel(serverPlayer);
                        } else {
                            PuebloPanelService.openVillagePanel(serverPlayer);
                        }
                    }
                    // Both sides return the held stack from this hand unchanged, so using the item
                    // does not consume it.
                    return InteractionResultHolder.m_19090_(player.m_21120_(hand));
                }
            });

    // Marks wall points A and B like a torch does (shift + right-click).
    public static final RegistryObject<Item> BOUNDARY_MARKER = ITEMS.register("boundary_marker",
            () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * A holder for static registry fields only, never instantiated.
     */
    private PuebloItems() {
    }
}
