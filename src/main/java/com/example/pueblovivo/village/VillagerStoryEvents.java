/*
 * Tags village villagers with item-delivery stories and pays out rewards when a player completes
 * one. onServerTick counts server ticks and, every 1200 ticks, runs assignStoryIfNeeded for each
 * village in each level. That call re-applies the name and bubble of villagers that already hold a
 * story, then gives one villager without a story a new one. onVillagerInteract reads the stored
 * story id, checks the player's inventory against the story's item and count, and on success takes
 * the items, marks the story done and rewards the nearest village and the player. The public keys
 * name the persistent-data entries that both paths share.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.util.ReputationUtil;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Historias simples de aldeanos específicos y recompensas para el pueblo. */
@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillagerStoryEvents {

    /**
     * Persistent-data key for the story id; a blank value marks a villager without a story, which
     * is how assignStoryIfNeeded finds candidates.
     */
    public static final String STORY_KEY = "PuebloVivoStory";
    public static final String STORY_DONE_KEY = "PuebloVivoStoryDone";
    public static final String STORY_BUBBLE_KEY = "PuebloVivoStoryBubble";
    /**
     * Villagers with this flag are skipped by both story assignment and story interaction; the
     * contract house code sets the same key string.
     */
    private static final String CONTRACT_MASTER = "PuebloVivoContractMaster";
    /**
     * Server ticks since the last story scan, shared by all levels; resetRuntimeState puts it back
     * to 0 so the next scan is a full minute away.
     */
    private static int tickCounter;

    private VillagerStoryEvents() {}

    public static void resetRuntimeState() {
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick adds one to the counter rather than two.
        if (event.phase != TickEvent.Phase.END) return;
        // Se revisan las historias una vez por minuto de juego.
        if (++tickCounter < 20 * 60) return;
        // On the 1200th tick the counter reaches 20 * 60, the scan runs and counting restarts from
        // 0.
        tickCounter = 0;

        for (ServerLevel level : event.getServer().m_129785_()) {
            for (VillageMemory village : VillageMemoryManager.data(level).all()) {
                assignStoryIfNeeded(level, village);
            }
        }
    }

    @SubscribeEvent
    public static void onVillagerInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof Villager villager)) return;
        if (!player.m_36341_()) return;
        if (villager.getPersistentData().m_128471_(CONTRACT_MASTER)) return;

        VillagerStory story = VillagerStory.byId(villager.getPersistentData().m_128461_(STORY_KEY));
        // An unknown or blank id (byId gives null) or a finished story returns without cancelling,
        // so the normal villager interaction goes on.
        if (story == null || villager.getPersistentData().m_128471_(STORY_DONE_KEY)) return;

        // Example: a story needing 10 items with 7 held sends the needed message with 10 and 7,
        // and nothing is taken.
        int amount = player.m_150109_().m_18947_(story.requiredItem());
        if (amount < story.requiredCount()) {
            player.m_213846_(
                Component.m_237110_(
                    "message.pueblovivo.story_needed",
                    Component.m_237115_(story.descriptionKey()),
                    story.requiredCount(),
                    new ItemStack(story.requiredItem()).m_41786_(),
                    amount
                ).m_130940_(ChatFormatting.YELLOW)
            );
            // Cancelling with SUCCESS keeps the normal villager handling from running after the
            // message.
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // The count was checked above, so exactly requiredCount is removed here.
        removeItems(player, story.requiredItem(), story.requiredCount());
        // The done flag makes the check above return on any later click, so the same story cannot
        // be paid twice.
        villager.getPersistentData().m_128379_(STORY_DONE_KEY, true);
        villager.getPersistentData().m_128359_(STORY_BUBBLE_KEY, "bubble.pueblovivo.story.thanks");

        // Rewards go to the nearest known village; if none is found, the items are still taken and
        // only reputation and the message follow.
        VillageMemoryManager.findNearest(player.m_284548_(), villager.m_20183_()).ifPresent(village -> {
            village.addFood(story.foodReward());
            village.addSecurity(story.securityReward());
            village.addProsperity(story.prosperityReward());
            village.addFear(story.fearDelta());
            village.addTrust(8);
            village.addMorale(15);
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
        });
        // Half the configured contract reputation, at least 1: a value of 5 gives 2, and 0 or 1
        // gives 1.
        ReputationUtil.addReputation(player, Math.max(1, PuebloConfig.contractBaseRewardReputation.get() / 2), "villager_story");

        player.m_213846_(
            Component.m_237110_("message.pueblovivo.story_completed", Component.m_237115_(story.descriptionKey()))
                .m_130940_(ChatFormatting.GREEN)
        );
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    private static void assignStoryIfNeeded(ServerLevel level, VillageMemory village) {
        AABB area = new AABB(village.center()).m_82400_(village.radius());
        // Only the first 8 matching villagers in the order the level returns them are refreshed or
        // considered as candidates.
        List<Villager> villagers = level.m_6443_(Villager.class, area, villager ->
            !villager.m_213877_() && !villager.getPersistentData().m_128471_(CONTRACT_MASTER)
        ).stream().limit(8).toList();
        if (villagers.isEmpty()) return;

        for (Villager existing : villagers) {
            VillagerStory existingStory = VillagerStory.byId(existing.getPersistentData().m_128461_(STORY_KEY));
            if (existingStory != null) {
                String bubble = existing.getPersistentData().m_128471_(STORY_DONE_KEY)
                    ? "bubble.pueblovivo.story.thanks"
                    : existingStory.bubbleKey();
                existing.getPersistentData().m_128359_(STORY_BUBBLE_KEY, bubble);
                existing.m_6593_(Component.m_237115_(existingStory.villagerNameKey()));
            }
        }

        List<Villager> candidates = villagers.stream()
            .filter(villager -> villager.getPersistentData().m_128461_(STORY_KEY).isBlank())
            .toList();
        if (candidates.isEmpty()) return;

        // A farmer without a story is preferred; the random index below is drawn even when a
        // farmer is found, since orElse evaluates its argument first.
        Optional<Villager> farmer = candidates.stream()
            .filter(villager -> villager.m_7141_().m_35571_() == VillagerProfession.f_35590_)
            .findFirst();
        Villager selected = farmer.orElse(candidates.get(level.f_46441_.m_188503_(candidates.size())));
        // A farmer always gets LOST_SEEDS; anyone else draws uniformly from every story,
        // LOST_SEEDS included.
        VillagerStory story = chooseStory(level, selected);

        selected.getPersistentData().m_128359_(STORY_KEY, story.id());
        selected.getPersistentData().m_128359_(STORY_BUBBLE_KEY, story.bubbleKey());
        selected.m_6593_(Component.m_237115_(story.villagerNameKey()));
        selected.m_20340_(false);
        selected.m_21530_();
    }

    private static VillagerStory chooseStory(ServerLevel level, Villager villager) {
        if (villager.m_7141_().m_35571_() == VillagerProfession.f_35590_) {
            return VillagerStory.LOST_SEEDS;
        }
        VillagerStory[] stories = VillagerStory.values();
        return stories[level.f_46441_.m_188503_(stories.length)];
    }

    /**
     * Takes from matching stacks in slot order, over every slot that countItem counts, until
     * amount is reached; if fewer exist, only what is present is taken.
     */
    private static void removeItems(ServerPlayer player, Item item, int amount) {
        // Example: amount 10 over stacks of 4 and 64 takes all 4, then 6 from the second, leaving
        // it at 58.
        int remaining = amount;
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_150930_(item)) continue;
            int remove = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(remove);
            remaining -= remove;
        }
    }
}
