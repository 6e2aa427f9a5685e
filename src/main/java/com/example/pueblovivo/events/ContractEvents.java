/*
 * Drives active contracts from Forge server events: at the end of each tick for a server player,
 * the contract is checked against the current day, cleared with a chat message once expired, and
 * protection contracts are handed to ContractManager every tick. A second handler watches damage a
 * player takes from a Monster. When a protection contract's guard day applies and the player
 * stands within the guarded radius, it reports the night as failed. Both handlers read and write
 * the per-player contract state held by ContractData.
 */
package com.example.pueblovivo.events;

import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractDefinition;
import com.example.pueblovivo.contracts.ContractManager;
import com.example.pueblovivo.util.WorldStage;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ContractEvents {

    private static final int GUARD_RADIUS = 48;

    private ContractEvents() {}

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only on the server and only in the END phase, so contract state is updated once per
        // tick.
        if (event.player.m_9236_().f_46443_ || event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        if (!ContractData.hasActive(player)) {
            return;
        }

        int currentDay = WorldStage.dayNumber(player.m_284548_());
        // Expiry is checked before the goal, so an expired protection contract is cleared without
        // a last guard tick.
        if (ContractData.isExpired(player, currentDay)) {
            ContractData.clear(player);
            player.m_213846_(Component.m_237115_("message.pueblovivo.contract_expired"));
            return;
        }

        ContractDefinition def = ContractData.getActive(player);
        if (def == null) {
            return;
        }

        if (def.goal() == ContractDefinition.GoalType.PROTECT_VILLAGE) {
            ContractManager.onNightGuardTick(player);
        }
    }

    @SubscribeEvent
    public static void onMonsterDamagePlayer(LivingDamageEvent event) {
        if (event.getEntity() == null || event.getSource() == null) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof Monster)) {
            return;
        }
        if (!player.m_9236_().m_46462_()) {
            return;
        }

        ContractDefinition def = ContractData.getActive(player);
        if (def == null || def.goal() != ContractDefinition.GoalType.PROTECT_VILLAGE) {
            return;
        }
        // Players without guard data are skipped, and so are contracts already marked failed.
        if (!ContractData.hasGuardContract(player) || ContractData.isGuardFailed(player)) {
            return;
        }

        int day = WorldStage.dayNumber(player.m_284548_());
        // Only hits on the exact target day count; a hit on any other day leaves the contract
        // alone.
        if (day != ContractData.getGuardTargetDay(player)) {
            return;
        }

        int radius = ContractData.getGuardRadius(player);
        // A stored radius of zero or less falls back to 48. With a stored radius of 0, a player 50
        // blocks away in Manhattan terms takes no failure, while one 40 blocks away does.
        if (radius <= 0) {
            radius = GUARD_RADIUS;
        }

        // Manhattan distance from the guarded center
        boolean inRadius = player.m_20183_().m_123333_(ContractData.getGuardCenter(player)) <= radius;
        if (inRadius) {
            ContractManager.onGuardNightFailure(player);
        }
    }
}
