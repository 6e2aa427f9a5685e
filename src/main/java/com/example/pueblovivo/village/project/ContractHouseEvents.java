/*
 * Builds a council house with three council villagers and routes clicks on those villagers to the
 * contract, project and village panels. A main-hand right click on a block with one specific item
 * finds a village within its radius plus 64 blocks, scanning once if none is known. It then
 * refuses when a contract master already stands in that area or the space above is too full, and
 * otherwise builds the house and spawns steward, master builder and civil guardian. Clicking a
 * council villager re-applies its name, respawns missing roles beside it, then dispatches by role:
 * builder and guardian report status and open panels, while the steward offers tutorial and event
 * steps before assigning or advancing a contract. Builder and guardian are recognized by the role
 * kept through VillageRoles, the steward by the contract master flag in persistent data.
 */
package com.example.pueblovivo.village.project;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractManager;
import com.example.pueblovivo.server.PuebloPanelService;
import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageDynamicEvents;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageRoles;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Casa de contratos, aldeano Mayordomo y puerta al flujo de contratos existente. */
@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ContractHouseEvents {

    /**
     * Persistent-data flag marking the steward; the story events skip villagers carrying this same
     * key.
     */
    private static final String CONTRACT_MASTER = "PuebloVivoContractMaster";

    /** Blocks beyond a village's radius that still belong to it, for the village and its council. */
    private static final int VILLAGE_REACH = 64;

    private ContractHouseEvents() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!player.m_6144_()) return;
        // Only a click holding this one item starts construction; any other click falls through to
        // normal block use.
        if (!event.getItemStack().m_150930_(Items.f_42517_)) return;

        // This position is the house origin: the floor is laid at its level, walls and roof in the
        // four layers above, and the council spawns on it.
        BlockPos center = event.getPos().m_7494_();
        var village = findVillage(level, center);
        // If no village is known near the spot, one scan runs and the lookup is repeated once
        // before giving up.
        if (village.isEmpty()) {
            PuebloPanelService.scanVillageNear(player, false);
            village = findVillage(level, center);
        }

        if (village.isEmpty()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.council.no_village"));
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // One contract master per village; the search reaches as far as findVillage.
        if (hasContractMaster(level, village.get())) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.council.already_exists"));
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        if (!canBuild(level, center)) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.council.obstructed"));
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // The house is built before the villagers spawn, so they land on the finished floor behind
        // the counter row rather than inside old blocks.
        buildContractHouse(level, center);
        spawnVillageCouncil(level, center);
        player.m_213846_(Component.m_237115_("message.pueblovivo.council.created"));
        player.m_213846_(
            Component.m_237115_("message.pueblovivo.council.first_step").m_130940_(ChatFormatting.YELLOW)
        );
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.COUNCIL_HOUSE_CREATED);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
            || !(event.getTarget() instanceof Villager villager)) return;

        // Builder and guardian are recognized only by role and the steward only by the flag, so a
        // villager with the steward role but no flag gets no handling here.
        String role = VillageRoles.role(villager);
        if (!villager.getPersistentData().m_128471_(CONTRACT_MASTER)
            && !"master_builder".equals(role)
            && !"civil_guardian".equals(role)) return;

        // The name is re-applied on every click before anything else, even when no village is
        // found.
        refreshCouncilName(villager, role);
        // An empty result still lets builder and guardian answer with a no-village message and a
        // scan; the steward then goes straight to the contract logic below.
        var village = findVillage(player.m_284548_(), villager.m_20183_());
        // Council members missing from the area are spawned beside the clicked villager, 2 blocks
        // to either side for builder and guardian. The block below its feet is passed, as
        // spawnCouncilVillager raises the villager by 1.
        village.ifPresent(data -> ensureCouncilNear(player.m_284548_(), data, villager.m_20183_().m_7495_()));

        // Builder and guardian always consume the click, whether or not a village was found.
        if ("master_builder".equals(role)) {
            handleMasterBuilder(player, village);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }
        if ("civil_guardian".equals(role)) {
            handleCivilGuardian(player, village);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // The steward tries tutorial steps first, then village dynamic events; the first handler
        // that returns true marks the village data dirty, opens the contract panel and skips the
        // contract logic below.
        if (village.isPresent() && TutorialProgression.handleContractMasterInteract(player, village.get())) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openContractPanel(player);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        if (village.isPresent() && VillageDynamicEvents.handleContractMasterInteract(player, village.get())) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openContractPanel(player);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // A player with no active contract gets a random one and a player with one attempts
        // delivery; the contract panel opens either way.
        if (!ContractData.hasActive(player)) {
            ContractManager.assignRandom(player);
        } else {
            ContractManager.onItemDeliveryAttempt(player);
        }
        PuebloPanelService.openContractPanel(player);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * The tutorial handler gets the first chance; otherwise the village stage and storage position
     * (or an unmarked label when none is set) are printed, and the project panel opens on every
     * path that has a village.
     */
    private static void handleMasterBuilder(ServerPlayer player, Optional<VillageMemory> village) {
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.council.builder.no_village").m_130940_(ChatFormatting.YELLOW));
            PuebloPanelService.scanVillageNear(player, true);
            return;
        }
        VillageMemory data = village.get();
        if (TutorialProgression.handleMasterBuilderInteract(player, data)) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openProjectPanel(player);
            return;
        }
        player.m_213846_(Component.m_237115_("message.pueblovivo.council.builder.review").m_130940_(ChatFormatting.GOLD));
        player.m_213846_(
            Component.m_237110_("message.pueblovivo.council.builder.status",
                    data.stage(),
                    data.storagePos() == null ? Component.m_237115_("message.pueblovivo.council.unmarked") : data.storagePos().m_123344_())
                .m_130940_(ChatFormatting.YELLOW)
        );
        PuebloPanelService.openProjectPanel(player);
    }

    /**
     * As with the builder, a tutorial step takes priority; the status gives security, fear and a
     * threat label, adds an emergency line when flagged, and ends with which council roles exist
     * in the village area.
     */
    private static void handleCivilGuardian(ServerPlayer player, Optional<VillageMemory> village) {
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.council.guardian.no_village").m_130940_(ChatFormatting.YELLOW));
            PuebloPanelService.scanVillageNear(player, true);
            return;
        }
        VillageMemory data = village.get();
        if (TutorialProgression.handleCivilGuardianInteract(player, data)) {
            VillageMemoryManager.data(player.m_284548_()).markDirtyNow();
            PuebloPanelService.openVillagePanel(player);
            return;
        }
        player.m_213846_(
            Component.m_237110_("message.pueblovivo.council.guardian.status",
                    data.security(), data.fear(), threatLabel(data.threatLevel()))
                .m_130940_(ChatFormatting.AQUA)
        );
        if (data.emergency()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.council.guardian.emergency").m_130940_(ChatFormatting.RED));
        }
        player.m_213846_(Component.m_237110_("message.pueblovivo.council.status", councilState(player.m_284548_(), data)).m_130940_(ChatFormatting.GREEN));
        PuebloPanelService.openVillagePanel(player);
    }

    /**
     * Threat levels 1 to 3 map to rumors, scout and raid; any other value, including 0, negatives
     * and anything above 3, shows calm.
     */
    private static Component threatLabel(int level) {
        return switch (level) {
            case 1 -> Component.m_237115_("gui.pueblovivo.threat.rumors");
            case 2 -> Component.m_237115_("gui.pueblovivo.threat.scout");
            case 3 -> Component.m_237115_("gui.pueblovivo.threat.raid");
            default -> Component.m_237115_("gui.pueblovivo.threat.calm");
        };
    }

    /**
     * Each role is a separate entity search over the same box, so one status line costs three
     * searches.
     */
    private static Component councilState(ServerLevel level, VillageMemory village) {
        boolean steward = hasCouncilRole(level, village, "steward");
        boolean builder = hasCouncilRole(level, village, "master_builder");
        boolean guardian = hasCouncilRole(level, village, "civil_guardian");
        return Component.m_237110_("message.pueblovivo.council.members",
            Component.m_237115_(steward ? "message.pueblovivo.council.steward.ok" : "message.pueblovivo.council.steward.missing"),
            Component.m_237115_(builder ? "message.pueblovivo.council.builder.ok" : "message.pueblovivo.council.builder.missing"),
            Component.m_237115_(guardian ? "message.pueblovivo.council.guardian.ok" : "message.pueblovivo.council.guardian.missing"));
    }

    /**
     * Only the nearest village is tested, and only on the x-z plane; example: a village of radius
     * 40 accepts points up to 104 blocks from its center at any height, and no other village is
     * tried if the nearest is too far.
     */
    private static Optional<VillageMemory> findVillage(ServerLevel level, BlockPos pos) {
        return VillageMemoryManager.findNearest(level, pos)
            .filter(village -> horizontalDistance(pos, village.center()) <= village.radius() + VILLAGE_REACH);
    }

    /**
     * The box grows radius plus 64 on every axis, a cube rather than the circle findVillage uses,
     * so its corners reach past findVillage's range and it also limits height.
     */
    private static boolean hasContractMaster(ServerLevel level, VillageMemory village) {
        AABB area = new AABB(village.center()).m_82400_(village.radius() + VILLAGE_REACH);
        return !level.m_6443_(Villager.class, area,
            villager -> villager.getPersistentData().m_128471_(CONTRACT_MASTER)).isEmpty();
    }

    private static boolean hasCouncilRole(ServerLevel level, VillageMemory village, String role) {
        // Roles are searched as far as findVillage reaches, so a council built or met anywhere
        // the village is found still counts.
        AABB area = new AABB(village.center()).m_82400_(village.radius() + VILLAGE_REACH);
        return !level.m_6443_(Villager.class, area, villager -> VillageRoles.hasRole(villager, role)).isEmpty();
    }

    /**
     * A role already present anywhere in the search box is not respawned, so repeated clicks add
     * no duplicates while members stay in the box; the steward goes at pos, the others at -2 and
     * +2 on x.
     */
    private static void ensureCouncilNear(ServerLevel level, VillageMemory village, BlockPos pos) {
        if (!hasCouncilRole(level, village, "steward")) {
            spawnCouncilVillager(level, pos, "entity.pueblovivo.council.steward", VillagerProfession.f_35589_, "steward", true);
        }
        if (!hasCouncilRole(level, village, "master_builder")) {
            spawnCouncilVillager(level, pos.m_7918_(-2, 0, 0), "entity.pueblovivo.council.master_builder", VillagerProfession.f_35595_, "master_builder", false);
        }
        if (!hasCouncilRole(level, village, "civil_guardian")) {
            spawnCouncilVillager(level, pos.m_7918_(2, 0, 0), "entity.pueblovivo.council.civil_guardian", VillagerProfession.f_35586_, "civil_guardian", false);
        }
    }

    /**
     * Counts blocks that fail both state checks across the 7 by 7 by 4 volume above the floor
     * layer, 196 positions; example: 6 such blocks pass, 7 refuse the build.
     */
    private static boolean canBuild(ServerLevel level, BlockPos origin) {
        int occupied = 0;
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                for (int y = 1; y <= 4; y++) {
                    BlockState state = level.m_8055_(origin.m_7918_(x, y, z));
                    if (!state.m_60795_() && !state.m_247087_()) occupied++;
                }
            }
        }
        // Se toleran unos pocos bloques sólidos dentro del volumen de la casa.
        return occupied <= 6;
    }

    /**
     * Lays a 7 by 7 floor at origin level, then fills each column four blocks up: a two-high
     * doorway at x 0, z 3; a window band around the outer ring at y 2; walls on the ring at y 1
     * and 3 with other blocks at the four corners; roof at y 4; air inside. Existing blocks are
     * overwritten, which is why canBuild tolerates a few.
     */
    private static void buildContractHouse(ServerLevel level, BlockPos origin) {
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                set(level, origin.m_7918_(x, 0, z), Blocks.f_50652_);
                for (int y = 1; y <= 4; y++) {
                    BlockPos pos = origin.m_7918_(x, y, z);
                    boolean wall = Math.abs(x) == 3 || Math.abs(z) == 3;
                    boolean doorway = x == 0 && z == 3 && (y == 1 || y == 2);
                    // Tested before the wall branch, so at y 2 the whole ring, corners included,
                    // becomes window except the doorway column.
                    boolean window = y == 2 && (Math.abs(x) == 3 || Math.abs(z) == 3) && !doorway;
                    if (doorway) {
                        // The doorway is cleared here and filled by placeDoor after the loop.
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    } else if (window) {
                        set(level, pos, Blocks.f_50185_);
                    } else if (wall && y <= 3) {
                        set(level, pos, corner(x, z) ? Blocks.f_49999_ : Blocks.f_50705_);
                    } else if (y == 4) {
                        set(level, pos, Blocks.f_50398_);
                    } else {
                        // Interior cells at y 1 to 3 are cleared to air, emptying the room of
                        // whatever stood there.
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }

        // The door goes in after the shell because the shell loop clears both doorway blocks.
        placeDoor(level, origin.m_7918_(0, 1, 3));
        // A row of five blocks across the room at z -1; the council spawns at z -2, behind it.
        for (int x = -2; x <= 2; x++) set(level, origin.m_7918_(x, 1, -1), Blocks.f_50132_);
        set(level, origin.m_7918_(-2, 2, 2), Blocks.f_50081_);
        set(level, origin.m_7918_(2, 2, 2), Blocks.f_50081_);
        set(level, origin.m_7918_(0, 1, -3), Blocks.f_50624_);
    }

    /**
     * All three stand one row in from the back wall, with the steward in the middle.
     */
    private static void spawnVillageCouncil(ServerLevel level, BlockPos origin) {
        spawnCouncilVillager(level, origin.m_7918_(0, 0, -2), "entity.pueblovivo.council.steward", VillagerProfession.f_35589_, "steward", true);
        spawnCouncilVillager(level, origin.m_7918_(-2, 0, -2), "entity.pueblovivo.council.master_builder", VillagerProfession.f_35595_, "master_builder", false);
        spawnCouncilVillager(level, origin.m_7918_(2, 0, -2), "entity.pueblovivo.council.civil_guardian", VillagerProfession.f_35586_, "civil_guardian", false);
    }

    private static void spawnCouncilVillager(
        ServerLevel level,
        BlockPos pos,
        String nameKey,
        VillagerProfession profession,
        String role,
        boolean contractMaster
    ) {
        // If the entity cannot be created, nothing is spawned and no message is sent.
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) return;
        // Centred on the block and raised by 1, so callers pass the block under the villager's
        // feet; the yaw is 180.
        villager.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, 180.0F, 0.0F);
        villager.m_34375_(villager.m_7141_()
            .m_35567_(VillagerType.f_35821_)
            .m_35565_(profession)
            .m_35561_(2));
        villager.m_6593_(Component.m_237115_(nameKey));
        villager.m_20340_(false);
        villager.m_21530_();
        villager.m_21557_(true);
        // Only the steward gets the contract master flag, which sends its clicks to the contract
        // flow and keeps story events away from it.
        if (contractMaster) {
            villager.getPersistentData().m_128379_(CONTRACT_MASTER, true);
        }
        VillageRoles.assign(villager, role);
        level.m_7967_(villager);
    }

    /**
     * Role wins over the flag: a flagged villager that also holds the builder role is named
     * builder.
     */
    private static void refreshCouncilName(Villager villager, String role) {
        if ("master_builder".equals(role)) {
            villager.m_6593_(Component.m_237115_("entity.pueblovivo.council.master_builder"));
        } else if ("civil_guardian".equals(role)) {
            villager.m_6593_(Component.m_237115_("entity.pueblovivo.council.civil_guardian"));
        } else if ("steward".equals(role) || villager.getPersistentData().m_128471_(CONTRACT_MASTER)) {
            villager.m_6593_(Component.m_237115_("entity.pueblovivo.council.steward"));
        }
        villager.m_20340_(false);
    }

    /**
     * The lower half is placed before the upper, both facing south.
     */
    private static void placeDoor(ServerLevel level, BlockPos lower) {
        BlockState bottom = Blocks.f_50154_.m_49966_()
            .m_61124_(DoorBlock.f_52726_, Direction.SOUTH)
            .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
        BlockState top = Blocks.f_50154_.m_49966_()
            .m_61124_(DoorBlock.f_52726_, Direction.SOUTH)
            .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
        level.m_7731_(lower, bottom, 3);
        level.m_7731_(lower.m_7494_(), top, 3);
    }

    private static boolean corner(int x, int z) {
        return Math.abs(x) == 3 && Math.abs(z) == 3;
    }

    private static void set(ServerLevel level, BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    /**
     * Example: points 3 apart on x and 4 on z are 5.0 apart, whatever their heights.
     */
    private static double horizontalDistance(BlockPos a, BlockPos b) {
        int dx = a.m_123341_() - b.m_123341_();
        int dz = a.m_123343_() - b.m_123343_();
        return Math.sqrt(dx * dx + dz * dz);
    }

}
