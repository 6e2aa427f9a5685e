/*
 * Runs village construction projects on the server. Projects come from createPredefinedProject, or
 * from two sneaking right-clicks with a marker item, which mark the ends of a wall. Sneaking
 * right-clicks on a chest assign it as the village storage and, when a project is active, as that
 * project's deposit. Every 40 server ticks a bounded, round-robin batch of projects moves through
 * a four-call cycle per block: check material, walk a villager, show work, then consume one item
 * and place one block. Per-project phase and warning state lives in two static maps keyed by
 * project id. A finished plan applies village benefits, chronicle entries and player rewards,
 * which are queued for the creator's next login when they are offline.
 */
package com.example.pueblovivo.village.project;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.network.ProjectChestOverlayPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageBlueprint;
import com.example.pueblovivo.village.VillageChronicle;
import com.example.pueblovivo.village.VillageDynamicEvents;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageRoles;
import com.example.pueblovivo.village.VillageSpecialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pueblovivo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillageProjectEvents {
    /**
     * Key of the compound in a player's persistent data that holds this class's marker state.
     */
    private static final String ROOT = "PuebloVivoProjects";
    /**
     * When this entry is present, the player has set the first point of a wall, and the next
     * marker click completes the wall and removes it.
     */
    private static final String WALL_START = "WallStart";
    /**
     * Villagers whose persistent data has this boolean set are refused by isAvailableWorker.
     */
    private static final String CONTRACT_MASTER = "PuebloVivoContractMaster";
    /**
     * Project id to build phase 0–3 of the block in progress. A missing entry reads as phase 0. It
     * is held in memory only and is dropped when a project completes or is cleared.
     */
    private static final Map<String, Integer> BUILD_PHASES = new HashMap<>();
    /**
     * Project id to the game time of the last missing-material warning. warnCreatorMissingMaterial
     * uses it to space warnings at least 2400 ticks apart.
     */
    private static final Map<String, Long> MATERIAL_WARNINGS = new HashMap<>();
    /**
     * Counts END-phase server ticks. It is reset to 0 at 40, so project updates run once per 40
     * ticks.
     */
    private static int tickCounter;

    private VillageProjectEvents() {
    }

    /**
     * After this call, the project's next step starts again at phase 0, and its next
     * missing-material warning is no longer held back by an earlier timestamp.
     */
    public static void clearRuntimeState(String projectId) {
        BUILD_PHASES.remove(projectId);
        MATERIAL_WARNINGS.remove(projectId);
    }

    /**
     * Also resets tickCounter, so the next project cycle is a full 40 ticks away.
     */
    public static void clearAllRuntimeState() {
        BUILD_PHASES.clear();
        MATERIAL_WARNINGS.clear();
        tickCounter = 0;
    }

    /**
     * Delivers rewards that notifyProjectCompleted queued because the creator was offline when the
     * project finished. Every level is checked, since pending rewards are stored per level's
     * project data.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        for (ServerLevel level : player.f_8924_.m_129785_()) {
            VillageProjectData data = VillageProjectData.get(level);
            for (String projectId : data.pendingRewards(player.m_20148_())) {
                VillageProject project = data.get(projectId).orElse(null);
                // The project no longer exists. The stale entry is dropped and no reward is given.
                if (project == null) {
                    data.removePendingReward(player.m_20148_(), projectId);
                    continue;
                }

                // The village may be gone. grantPlayerProjectRewards accepts null and then grants
                // only the advancements.
                VillageMemory village = VillageMemoryManager.byId(level, project.villageId()).orElse(null);
                grantPlayerProjectRewards(player, village, project);
                data.removePendingReward(player.m_20148_(), projectId);
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure returns without creating anything: a
     * village near the player, the village stage, the tutorial gate, the blueprint lock, then a
     * distance of at most 96 blocks to the anchor. Start and end are the same snapped anchor.
     * Unlike wall creation, this does not call completeOtherActive.
     */
    public static void createPredefinedProject(ServerPlayer player, PredefinedProject definition, BlockPos requestedAnchor) {
        ServerLevel level = player.m_284548_();
        Optional<VillageMemory> village = nearestVillage(level, player.m_20183_());
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.no_village"));
            return;
        }
        // A specialised village may need one stage less. For example, a watchtower with minStage 3
        // in a DEFENSE village needs stage 2.
        int requiredStage = effectiveRequiredStage(village.get(), definition);
        if (village.get().stage() < requiredStage) {
            player.m_213846_(Component.m_237110_("message.pueblovivo.project.stage_required", requiredStage));
            return;
        }
        if (!TutorialProgression.canCreateProject(player, village.get(), definition.id())) {
            return;
        }
        if (!VillageBlueprint.canUse(village.get(), definition.id())) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + VillageBlueprint.lockedReason(definition.id())));
            return;
        }
        // distance is the Euclidean distance rounded to an int. An anchor 60 blocks across and 80
        // along from the player gives 100, which is more than 96, so it is refused.
        if (distance(player.m_20183_(), requestedAnchor) > 96) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.too_far"));
            return;
        }

        // The anchor is moved to the surface of its own column, so a click inside a hole or on a
        // tree still starts the plan on open ground.
        BlockPos anchor = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, requestedAnchor);
        VillageProject project = new VillageProject(
            definition.id() + "_" + UUID.randomUUID(),
            village.get().villageId(),
            definition.id(),
            anchor,
            anchor
        );
        project.setCreatorId(player.m_20148_().toString());
        VillageProjectData.get(level).put(project);
        sendProjectCreatedFeedback(player, level, village.get(), project, definition.label(), definition.costSummary(), definition.benefit());
    }

    /**
     * Acts only on the server, for the main hand, and only when player.m_6144_() is true. The
     * off-hand event, which fires for the same click, is ignored, so one click never runs twice.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!player.m_6144_()) {
            return;
        }

        BlockPos pos = event.getPos();
        // Holding Items.f_42000_ or the boundary marker turns the click into a wall point.
        // Canceling the event stops the click's normal interaction from also running.
        if (event.getItemStack().m_150930_(Items.f_42000_) || event.getItemStack().m_150930_(PuebloItems.BOUNDARY_MARKER.get())) {
            handleWallMarker(player, level, markerPos(event));
            event.setCanceled(true);
            return;
        }

        // Without a marker item, a click on any ChestBlock assigns the deposit. This path does not
        // cancel the event.
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof ChestBlock) {
            handleDepositMarker(player, level, pos);
        }
    }

    /**
     * Only the END phase is counted, so one game tick adds one to tickCounter.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        tickCounter++;
        if (tickCounter < 40) {
            return;
        }
        tickCounter = 0;

        for (ServerLevel level : event.getServer().m_129785_()) {
            VillageProjectData data = VillageProjectData.get(level);
            boolean changed = false;
            // A snapshot copy, so changes to the stored projects while stepping cannot upset this
            // loop's indexes.
            List<VillageProject> projects = new ArrayList<>(data.all());
            if (projects.isEmpty()) {
                data.setUpdateCursor(0);
                continue;
            }
            // floorMod keeps a stored cursor in range even after projects were removed. For
            // example, cursor 7 with 5 projects starts at index 2.
            int start = Math.floorMod(data.updateCursor(), projects.size());
            int visited = 0;
            int processed = 0;
            // At least one project is processed, even when the config value is 0 or negative.
            int limit = Math.max(1, PuebloConfig.maxProjectsUpdatedPerCycle.get());
            // visited limits the loop to one full lap. Completed projects, projects without a
            // deposit and projects that fail canProcessProject use a visit but not a processed
            // slot. For example, with 10 projects, limit 3 and start 4, where index 5 fails, the
            // loop processes 4, 6 and 7, visits 4, and sets the cursor to 8.
            while (visited < projects.size() && processed < limit) {
                VillageProject project = projects.get((start + visited) % projects.size());
                visited++;
                if (project.completed() || project.deposit() == null) {
                    continue;
                }
                if (canProcessProject(level, project)) {
                    processed++;
                    changed |= buildProjectStep(level, project);
                }
            }
            // The next cycle resumes after the last project visited, so later projects are not
            // starved by earlier ones.
            data.setUpdateCursor((start + visited) % projects.size());
            // Only steps that change project state return true. Phase moves alone live in
            // BUILD_PHASES and do not mark the data dirty.
            if (changed) {
                data.markDirtyNow();
            }
        }
    }

    /**
     * A project is stepped only when its deposit, its next planned position and the village centre
     * all pass m_46805_, and when at least one suitable villager stands in the village box.
     * Otherwise the step is deferred to a later cycle, with no phase change.
     */
    private static boolean canProcessProject(ServerLevel level, VillageProject project) {
        if (!level.m_46805_(project.deposit())) {
            return false;
        }

        List<BlockPos> plan = project.plannedPositions();
        if (!plan.isEmpty()) {
            // Clamped to the last entry, so progress equal to the plan size still checks a valid
            // index. buildProjectStep then marks such a project completed.
            int nextIndex = Math.min(project.progress(), plan.size() - 1);
            if (!level.m_46805_(plan.get(nextIndex))) {
                return false;
            }
        }

        Optional<VillageMemory> village = VillageMemoryManager.byId(level, project.villageId());
        if (village.isEmpty() || !level.m_46805_(village.get().center())) {
            return false;
        }

        // This check also accepts a builder-role villager that has CONTRACT_MASTER set, which
        // isAvailableWorker and countWorkers would refuse. The box is the village centre block
        // grown by the radius on every side.
        return !level.m_6443_(
            Villager.class,
            new AABB(village.get().center()).m_82400_(village.get().radius()),
            villager -> !villager.m_213877_()
                && ("builder".equals(VillageRoles.role(villager))
                || isAvailableWorker(villager))
        ).isEmpty();
    }

    /**
     * Two clicks make a wall. The first click only stores its point. The second reads the stored
     * point and removes it before any check runs, so a second click that fails means starting
     * again from a new first point.
     */
    private static void handleWallMarker(ServerPlayer player, ServerLevel level, BlockPos markerPos) {
        CompoundTag root = projectRoot(player);
        if (!root.m_128441_(WALL_START)) {
            root.m_128365_(WALL_START, writePos(markerPos));
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.wall_point_a"));
            return;
        }

        BlockPos start = readPos(root.m_128469_(WALL_START));
        root.m_128473_(WALL_START);

        Optional<VillageMemory> village = nearestVillage(level, markerPos);
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.no_village_for_work"));
            return;
        }
        // A wall also requires basicProjectsUnlocked, which the predefined path does not check
        // here.
        if (!village.get().basicProjectsUnlocked()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.mark_warehouse_first"));
            return;
        }

        if (!VillageBlueprint.canUse(village.get(), "wall_line")) {
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + VillageBlueprint.lockedReason("wall_line")));
            return;
        }

        // The ends are the stored first point and this click's point, not surface-snapped like
        // predefined anchors.
        VillageProject project = new VillageProject("wall_" + UUID.randomUUID(), village.get().villageId(), "wall_line", start, markerPos);
        project.setCreatorId(player.m_20148_().toString());
        VillageProjectData data = VillageProjectData.get(level);
        // Called before the new project is stored, with the new id, for this village only.
        data.completeOtherActive(village.get().villageId(), project.id());
        data.put(project);
        sendProjectCreatedFeedback(player, level, village.get(), project, "Muralla", "cobblestone o stone bricks", "+seguridad, reduce miedo");
    }

    /**
     * Returns the block next to the clicked face. For faces whose axis fails m_122478_, it returns
     * the block above that neighbour.
     */
    private static BlockPos markerPos(PlayerInteractEvent.RightClickBlock event) {
        BlockPos clicked = event.getPos();
        BlockPos relative = clicked.m_121945_(event.getFace());
        if (event.getFace().m_122434_().m_122478_()) {
            return relative;
        }
        return relative.m_7494_();
    }

    /**
     * With no active project, the chest only becomes the village storage. With one, it also
     * becomes the latest active project's deposit. Both paths save the village data, notify the
     * tutorial and send the overlay. The project path also reports the missing count and whether a
     * builder exists.
     */
    private static void handleDepositMarker(ServerPlayer player, ServerLevel level, BlockPos chestPos) {
        Optional<VillageMemory> village = nearestVillage(level, chestPos);
        if (village.isEmpty()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.no_village_near_chest"));
            return;
        }

        Optional<VillageProject> project = VillageProjectData.get(level).latestActiveForVillage(village.get().villageId());
        if (project.isEmpty()) {
            village.get().setStoragePos(chestPos);
            VillageMemoryManager.data(level).markDirtyNow();
            TutorialProgression.onStorageMarked(player, village.get());
            sendProjectChestOverlay(player, level, village.get(), chestPos);
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.warehouse_marked"));
            return;
        }

        project.get().setDeposit(chestPos);
        village.get().setStoragePos(chestPos);
        VillageProjectData.get(level).markDirtyNow();
        VillageMemoryManager.data(level).markDirtyNow();
        TutorialProgression.onStorageMarked(player, village.get());
        sendProjectChestOverlay(player, level, village.get(), chestPos);
        // Counted after setDeposit, so the result reflects the chest just clicked.
        int missing = missingMaterials(level, project.get());
        player.m_213846_(Component.m_237110_("message.pueblovivo.project.warehouse_assigned", chestPos.m_123344_()));
        if (missing > 0) {
            player.m_213846_(Component.m_237110_("message.pueblovivo.project.missing_for_project", missing, projectName(project.get().type())));
        } else {
            player.m_213846_(Component.m_237115_("message.pueblovivo.project.materials_ready"));
        }
        int workers = countWorkers(level, village.get());
        player.m_213846_(Component.m_237115_(workers > 0 ? "message.pueblovivo.project.builder_assigned" : "message.pueblovivo.project.no_builder"));
    }

    /**
     * Fills two lists of equal length: line i of the overlay pairs with cancelIds entry i. Only
     * project lines carry a project id. The header, the empty note and the chest line carry an
     * empty string.
     */
    public static void sendProjectChestOverlay(ServerPlayer player, ServerLevel level, VillageMemory village, BlockPos chestPos) {
        List<VillageProject> projects = VillageProjectData.get(level).projectsForVillage(village.villageId());
        List<String> lines = new ArrayList<>();
        List<String> cancelIds = new ArrayList<>();
        int active = 0;
        int completed = 0;
        for (VillageProject project : projects) {
            if (project.completed()) completed++;
            else active++;
        }
        lines.add("Activos: " + active + "  Terminados: " + completed);
        cancelIds.add("");
        if (projects.isEmpty()) {
            lines.add("Sin proyectos en esta aldea");
            cancelIds.add("");
        }
        // Shows at most the last five projects in list order. With 8 projects, i runs from 3 to 7.
        for (int i = Math.max(0, projects.size() - 5); i < projects.size(); i++) {
            VillageProject project = projects.get(i);
            String name = projectName(project.type());
            // At least 1, so an empty plan shows as 0/1 instead of 0/0.
            int total = Math.max(1, project.plannedPositions().size());
            int remaining = Math.max(0, total - project.progress());
            // Counted from each project's own deposit, which may not be the chest being shown.
            // With no deposit, the count is 0.
            int available = matchingMaterialCount(level, project.deposit(), project.type());
            // Status order: completed, then no deposit, then short by remaining minus available,
            // else building. For example, a plan of 30 at progress 10 with 15 matching items has
            // 20 remaining and shows "faltan 5".
            String state = project.completed() ? "completado" : project.deposit() == null ? "sin depósito" : available < remaining ? "faltan " + (remaining - available) : "construyendo";
            lines.add(name + " " + project.progress() + "/" + total + " - " + state);
            cancelIds.add(project.id());
        }
        lines.add("Cofre: " + chestPos.m_123341_() + "," + chestPos.m_123342_() + "," + chestPos.m_123343_());
        cancelIds.add("");
        PuebloNetwork.sendTo(player, new ProjectChestOverlayPacket("Obras de aldea", lines, cancelIds, chestPos));
    }

    /**
     * One call moves the current block one phase on. Phase 0 checks material and sends the worker
     * to the deposit. Phase 1 sends it to the target. Phase 2 adds work effects. Phase 3 consumes
     * and places the block. A block therefore needs four processed calls, at least 160 ticks.
     * Returns true only when the project itself changed: completed, advanced or skipped.
     */
    private static boolean buildProjectStep(ServerLevel level, VillageProject project) {
        List<BlockPos> plan = project.plannedPositions();
        // An empty or exhausted plan is marked completed here without notifyProjectCompleted, so
        // no benefits or rewards come from this path.
        if (project.progress() >= plan.size()) {
            project.setCompleted(true);
            return true;
        }

        Optional<VillageMemory> village = VillageMemoryManager.byId(level, project.villageId());
        BlockPos planned = plan.get(project.progress());
        // The block goes to its planned position, as the preview shows it. Only when that spot is
        // taken is it moved to the planned column's surface as it stands now.
        BlockPos target = level.m_8055_(planned).m_60795_()
            ? planned
            : level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, planned);
        int phase = BUILD_PHASES.getOrDefault(project.id(), 0);
        if (phase == 0) {
            // Material is checked only in phase 0. It can be taken out of the chest by phase 3,
            // which the null check below handles.
            if (!hasProjectMaterial(level, project)) {
                warnCreatorMissingMaterial(level, project);
                return false;
            }
            village.ifPresent(value -> animateWorker(level, value, project, target, 0));
            BUILD_PHASES.put(project.id(), 1);
            return false;
        }
        if (phase == 1) {
            village.ifPresent(value -> animateWorker(level, value, project, target, 1));
            BUILD_PHASES.put(project.id(), 2);
            return false;
        }
        if (phase == 2) {
            showWorkFeedback(level, target);
            village.ifPresent(value -> animateWorker(level, value, project, target, 1));
            BUILD_PHASES.put(project.id(), 3);
            return false;
        }

        // The item is chosen by the current progress index. null means nothing is available now,
        // so the cycle restarts at phase 0 and the check repeats.
        Block block = consumeProjectMaterial(level, project, project.progress());
        if (block == null) {
            BUILD_PHASES.put(project.id(), 0);
            return false;
        }

        village.ifPresent(value -> animateWorker(level, value, project, target, 1));
        // When placement fails, the consumed item is put back and project.skip() is called instead
        // of advance(), so one blocked spot cannot stall the plan.
        if (placeProjectBlock(level, target, block)) {
            showBuildFeedback(level, target);
            project.advance();
            // Every fifth placed block, for example at progress 5, 10 and 15, the worker takes a
            // rest trip.
            if (project.progress() % 5 == 0) {
                village.ifPresent(value -> animateWorker(level, value, project, target, 2));
            }
        } else {
            refundProjectMaterial(level, project.deposit(), block);
            project.skip();
        }
        BUILD_PHASES.put(project.id(), 0);
        // Checked after either advance or skip. Completion drops both runtime entries before
        // notifying, so a reused id would start clean.
        if (project.progress() >= plan.size()) {
            project.setCompleted(true);
            BUILD_PHASES.remove(project.id());
            MATERIAL_WARNINGS.remove(project.id());
            notifyProjectCompleted(level, project, village.orElse(null));
        }
        return true;
    }

    /**
     * Besides the messages, this gives a new project the village storage as its deposit when it
     * has none and storage exists. Without that, a player would have to click a chest before the
     * ticker steps the project.
     */
    private static void sendProjectCreatedFeedback(ServerPlayer player, ServerLevel level, VillageMemory village, VillageProject project, String label, String cost, String benefit) {
        player.m_213846_(Component.m_237110_("message.pueblovivo.project.created", label));
        player.m_213846_(Component.m_237110_("message.pueblovivo.project.materials_needed", cost));
        player.m_213846_(Component.m_237115_("message.pueblovivo.project.deposit_hint"));
        player.m_213846_(Component.m_237110_("message.pueblovivo.project.benefit", benefit));
        int workers = countWorkers(level, village);
        player.m_213846_(Component.m_237115_(workers > 0 ? "message.pueblovivo.project.builder_assigned" : "message.pueblovivo.project.builder_later"));
        if (project.deposit() == null && village.storagePos() != null) {
            project.setDeposit(village.storagePos());
            // The project was stored before this call, so changing its deposit needs a fresh save
            // mark.
            VillageProjectData.get(level).markDirtyNow();
            int missing = missingMaterials(level, project);
            player.m_213846_(Component.m_237110_("message.pueblovivo.project.warehouse_auto", village.storagePos().m_123344_()));
            if (missing > 0) {
                player.m_213846_(Component.m_237110_("message.pueblovivo.project.missing_units", missing));
            }
        }
    }

    /**
     * A project warns at most once per 2400 game ticks. The timestamp is stored even when there is
     * no creator to tell. The default of 0 holds back warnings while game time is below 2400: for
     * example, now 1000 gives 1000 < 2400, and the method returns.
     */
    private static void warnCreatorMissingMaterial(ServerLevel level, VillageProject project) {
        long now = level.m_46467_();
        long last = MATERIAL_WARNINGS.getOrDefault(project.id(), 0L);
        if (now - last < 2400L) {
            return;
        }
        MATERIAL_WARNINGS.put(project.id(), now);
        if (project.creatorId() == null || project.creatorId().isBlank()) {
            return;
        }
        // A creatorId that is not a UUID throws IllegalArgumentException. It is caught, and no
        // message is sent.
        try {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(UUID.fromString(project.creatorId()));
            if (player != null) {
                player.m_213846_(Component.m_237113_("[Pueblo Vivo] Falta material en el almacén para " + projectName(project.type()) + ": " + neededMaterialLabel(project) + "."));
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Units still needed, minus every matching unit in the deposit, and never negative. For
     * example, a plan of 40 at progress 12 with 10 matching items gives 18.
     */
    private static int missingMaterials(ServerLevel level, VillageProject project) {
        int remaining = Math.max(0, project.plannedPositions().size() - project.progress());
        if (remaining <= 0) {
            return 0;
        }
        return Math.max(0, remaining - matchingMaterialCount(level, project.deposit(), project.type()));
    }

    /**
     * Sums whole stack sizes over all slots that hold any item the type accepts at any phase. It
     * can therefore count items that the current phase will not use. It returns 0 with no deposit
     * or when the block entity is not a Container.
     */
    public static int matchingMaterialCount(ServerLevel level, BlockPos deposit, String type) {
        if (deposit == null) {
            return 0;
        }
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            int total = 0;
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (isMatchingProjectMaterial(stack, type)) {
                    total += stack.m_41613_();
                }
            }
            return total;
        }
        return 0;
    }

    /**
     * Each branch lists the union of items that consumeProjectMaterial takes for that type across
     * all its index ranges. The final branch serves wall_line and any type not named above,
     * matching consumeWallMaterial.
     */
    private static boolean isMatchingProjectMaterial(ItemStack stack, String type) {
        if ("watchtower".equals(type)) {
            return stack.m_150930_(Items.f_41837_) || stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42000_);
        }
        if ("wheat_field".equals(type)) {
            return stack.m_150930_(Items.f_42038_) || stack.m_150930_(Items.f_42404_);
        }
        if ("torch_zone".equals(type) || "repair_torches".equals(type)) {
            return stack.m_150930_(Items.f_42000_);
        }
        if ("small_house".equals(type) || "well".equals(type)) {
            return stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_41837_) || stack.m_150930_(Items.f_42647_) || stack.m_150930_(Items.f_42000_);
        }
        if ("corral".equals(type)) {
            return stack.m_150930_(Items.f_42038_) || stack.m_150930_(Items.f_42000_);
        }
        if ("plaza".equals(type)) {
            return stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42000_);
        }
        if ("repair_house".equals(type)) {
            return stack.m_150930_(Items.f_42647_) || stack.m_150930_(Items.f_41837_);
        }
        if ("repair_path".equals(type)) {
            return stack.m_150930_(Items.f_41832_) || stack.m_150930_(Items.f_42329_);
        }
        return stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_42018_);
    }

    /**
     * Text for warnCreatorMissingMaterial. Its cases follow the type branches of
     * isMatchingProjectMaterial, with default for wall_line and other types.
     */
    private static String neededMaterialLabel(VillageProject project) {
        return switch (project.type()) {
            case "watchtower" -> "troncos, cobblestone o antorchas";
            case "wheat_field" -> "vallas o semillas";
            case "torch_zone", "repair_torches" -> "antorchas";
            case "small_house", "well" -> "cobblestone, troncos, tablones o antorchas";
            case "corral" -> "vallas o antorchas";
            case "plaza" -> "cobblestone o antorchas";
            case "repair_house" -> "tablones o troncos";
            case "repair_path" -> "gravel o dirt";
            default -> "cobblestone o stone bricks";
        };
    }

    /**
     * A null village ends the method before anything else, so the creator gets no reward and none
     * is queued. The day number starts at 1: m_46468_() of 50000 gives 50000 / 24000 + 1 = 3. The
     * chronicle, blueprint and stats are updated and saved before the rewards.
     */
    private static void notifyProjectCompleted(ServerLevel level, VillageProject project, VillageMemory village) {
        if (village == null) {
            return;
        }
        long day = Math.max(1L, level.m_46468_() / 24000L + 1L);
        VillageBlueprint.onProjectCompleted(village, project.type(), day);
        if ("wall_line".equals(project.type())) {
            VillageChronicle.mark(village, day, "first_wall", "La primera muralla cambió la confianza de la aldea.");
        }
        applyProjectBenefit(village, project);
        VillageChronicle.add(village, day, "Se completó " + projectName(project.type()) + ".");
        VillageMemoryManager.data(level).markDirtyNow();
        if (project.creatorId() == null || project.creatorId().isBlank()) {
            return;
        }
        // An online creator is rewarded now. An offline one is queued for onPlayerLogin. A
        // creatorId that is not a UUID gets neither.
        try {
            UUID creator = UUID.fromString(project.creatorId());
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(creator);
            if (player != null) {
                grantPlayerProjectRewards(player, village, project);
            } else {
                VillageProjectData.get(level).addPendingReward(creator, project.id());
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Shared by live completion and login delivery, so both give the same advancements. The
     * village-bound tutorial and event hooks run only when the village is known.
     */
    private static void grantPlayerProjectRewards(ServerPlayer player, VillageMemory village, VillageProject project) {
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_COMPLETED);
        grantProjectMilestone(player, project.type());
        if (village != null) {
            TutorialProgression.onProjectCompleted(player, village, project);
            VillageDynamicEvents.onProjectCompleted(player, village, project);
        }
    }

    /**
     * The repair types and any unlisted type have no milestone, so they get only
     * PROJECT_COMPLETED.
     */
    private static void grantProjectMilestone(ServerPlayer player, String projectType) {
        switch (projectType) {
            case "wall_line" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_WALL);
            case "watchtower" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_WATCHTOWER);
            case "wheat_field" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_WHEAT_FIELD);
            case "torch_zone" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_TORCH_ZONE);
            case "small_house" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_HOUSE);
            case "corral" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_CORRAL);
            case "well" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_WELL);
            case "plaza" -> PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.PROJECT_PLAZA);
            default -> {
            }
        }
    }

    /**
     * Fixed stat changes per type. The early returns mean only repair_torches, wall_line,
     * watchtower and torch_zone lower the threat. wheat_field, small_house and other types change
     * nothing here.
     */
    private static void applyProjectBenefit(VillageMemory village, VillageProject project) {
        if ("corral".equals(project.type())) {
            village.addFood(80);
            village.addProsperity(18);
            village.addMorale(18);
            return;
        }
        if ("well".equals(project.type())) {
            village.addFood(45);
            village.addMorale(45);
            village.addTrust(15);
            return;
        }
        if ("plaza".equals(project.type())) {
            village.addProsperity(80);
            village.addTrust(45);
            village.addMorale(70);
            village.reduceFear(30);
            return;
        }
        if ("repair_house".equals(project.type())) {
            village.addProsperity(18);
            village.addTrust(8);
            village.addMorale(28);
            return;
        }
        if ("repair_path".equals(project.type())) {
            village.addProsperity(12);
            village.addMorale(10);
            return;
        }
        if ("repair_torches".equals(project.type())) {
            village.addSecurity(25);
            village.reduceFear(20);
            village.addMorale(12);
            lowerThreatFromPreparation(village, 1);
            return;
        }
        if ("wall_line".equals(project.type()) || "watchtower".equals(project.type())) {
            lowerThreatFromPreparation(village, 2);
        } else if ("torch_zone".equals(project.type())) {
            lowerThreatFromPreparation(village, 1);
        }
    }

    /**
     * Does nothing at threat 0. Otherwise it lowers the threat by at least 1 and stops at 0:
     * threat 1 with amount 2 becomes 0.
     */
    private static void lowerThreatFromPreparation(VillageMemory village, int amount) {
        if (village.threatLevel() <= 0) {
            return;
        }
        village.setThreatLevel(Math.max(0, village.threatLevel() - Math.max(1, amount)));
    }

    /**
     * Counts villagers in the village box that isAvailableWorker accepts, so it can be lower than
     * the set canProcessProject looks at.
     */
    public static int countWorkers(ServerLevel level, VillageMemory village) {
        return level.m_6443_(
            Villager.class,
            new AABB(village.center()).m_82400_(village.radius()),
            villager -> isAvailableWorker(villager)
        ).size();
    }

    /**
     * Picks the available builder nearest the target by m_20275_. If there is none, it picks the
     * nearest unassigned villager and gives it the builder role, so the first animation can
     * recruit a worker. With no candidate, nothing moves. Step 0 goes to the deposit, step 2 to a
     * rest point, and anything else to the build target.
     */
    private static void animateWorker(ServerLevel level, VillageMemory village, VillageProject project, BlockPos buildTarget, int stepIndex) {
        List<Villager> candidates = level.m_6443_(
            Villager.class,
            new AABB(village.center()).m_82400_(village.radius()),
            VillageProjectEvents::isAvailableWorker
        );
        Optional<Villager> worker = candidates.stream()
            .filter(candidate -> VillageRoles.hasRole(candidate, "builder"))
            .min((a, b) -> Double.compare(a.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_()), b.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_())));
        if (worker.isEmpty()) {
            worker = candidates.stream()
                .filter(VillageRoles::isUnassigned)
                .min((a, b) -> Double.compare(a.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_()), b.m_20275_(buildTarget.m_123341_(), buildTarget.m_123342_(), buildTarget.m_123343_())));
            worker.ifPresent(candidate -> VillageRoles.assign(candidate, "builder"));
        }
        if (worker.isEmpty()) {
            return;
        }
        Villager villager = worker.get();
        BlockPos destination;
        String task;
        // With no deposit, step 0 falls through to the build branch and the task becomes "build".
        if (stepIndex == 0 && project.deposit() != null) {
            destination = project.deposit();
            task = "collect_materials";
        } else if (stepIndex == 2) {
            destination = findRestPoint(level, village, project);
            task = "rest";
        } else {
            destination = buildTarget;
            task = "build";
        }
        VillageRoles.setTask(villager, task, project.id());
        // Aims at the centre of the block space above the destination, at speed 0.8. The look
        // target below stays the build block, even while collecting or resting.
        villager.m_21573_().m_26519_(destination.m_123341_() + 0.5, destination.m_123342_() + 1.0, destination.m_123343_() + 0.5, 0.8);
        villager.m_21563_().m_24946_(buildTarget.m_123341_() + 0.5, buildTarget.m_123342_() + 0.5, buildTarget.m_123343_() + 0.5);
        // A resting worker does not call m_6674_.
        if (!"rest".equals(task)) {
            villager.m_6674_(InteractionHand.MAIN_HAND);
        }
        if ("collect_materials".equals(task) && project.deposit() != null) {
            level.m_5594_(null, project.deposit(), SoundEvents.f_11749_, SoundSource.BLOCKS, 0.35F, 1.1F);
            level.m_8767_(ParticleTypes.f_123748_, project.deposit().m_123341_() + 0.5, project.deposit().m_123342_() + 1.1, project.deposit().m_123343_() + 0.5, 2, 0.25, 0.25, 0.25, 0.0);
        } else if ("rest".equals(task)) {
            level.m_5594_(null, destination, SoundEvents.f_12509_, SoundSource.NEUTRAL, 0.25F, 1.25F);
            level.m_8767_(ParticleTypes.f_123748_, destination.m_123341_() + 0.5, destination.m_123342_() + 1.1, destination.m_123343_() + 0.5, 3, 0.25, 0.25, 0.25, 0.0);
        }
    }

    /**
     * Preference order: the block found by findNearbyBell (at its column's surface), then the
     * village storage, then the surface at the village centre.
     */
    private static BlockPos findRestPoint(ServerLevel level, VillageMemory village, VillageProject project) {
        BlockPos bell = findNearbyBell(level, village.center());
        if (bell != null) {
            return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bell);
        }
        if (village.storagePos() != null) {
            return village.storagePos();
        }
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, village.center());
    }

    /**
     * Scans a 25 by 25 square around the centre, from 4 below to 8 above, clamped to the level's
     * height bounds. That is up to 25 × 25 × 13 = 8125 block reads on each rest trip. It returns
     * the first match in x, then z, then y order, which is not necessarily the closest.
     */
    private static BlockPos findNearbyBell(ServerLevel level, BlockPos center) {
        int horizontal = 12;
        int minY = Math.max(level.m_141937_(), center.m_123342_() - 4);
        int maxY = Math.min(level.m_151558_() - 1, center.m_123342_() + 8);
        for (int x = -horizontal; x <= horizontal; x++) {
            for (int z = -horizontal; z <= horizontal; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50680_)) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Refuses a villager that passes m_213877_ or carries CONTRACT_MASTER. Otherwise it accepts a
     * blank role or the builder role, so villagers with any other role are left alone.
     */
    private static boolean isAvailableWorker(Villager villager) {
        if (villager.m_213877_() || villager.getPersistentData().m_128471_(CONTRACT_MASTER)) {
            return false;
        }
        String role = VillageRoles.role(villager);
        return role.isBlank() || "builder".equals(role);
    }

    /**
     * Placement effects: louder and lower-pitched than showWorkFeedback, with more particles.
     */
    private static void showBuildFeedback(ServerLevel level, BlockPos target) {
        level.m_5594_(null, target, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.45F, 0.95F);
        level.m_8767_(ParticleTypes.f_123759_, target.m_123341_() + 0.5, target.m_123342_() + 1.1, target.m_123343_() + 0.5, 4, 0.25, 0.2, 0.25, 0.01);
    }

    private static void showWorkFeedback(ServerLevel level, BlockPos target) {
        level.m_5594_(null, target, SoundEvents.f_12447_, SoundSource.BLOCKS, 0.18F, 1.45F);
        level.m_8767_(ParticleTypes.f_123762_, target.m_123341_() + 0.5, target.m_123342_() + 0.8, target.m_123343_() + 0.5, 3, 0.18, 0.12, 0.18, 0.0);
    }

    /**
     * Prefers Items.f_42018_, which gives Blocks.f_50609_, and falls back to Items.f_42594_, which
     * gives Blocks.f_50274_. It returns null when neither is present or when the deposit is not a
     * Container.
     */
    private static Block consumeWallMaterial(ServerLevel level, BlockPos deposit) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            if (consumeOne(container, Items.f_42018_)) {
                return Blocks.f_50609_;
            }
            return consumeOne(container, Items.f_42594_) ? Blocks.f_50274_ : null;
        }
        return null;
    }

    /**
     * True as soon as any slot holds either wall item. This is the same test consumeWallMaterial
     * relies on.
     */
    private static boolean hasWallMaterial(ServerLevel level, BlockPos deposit) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) {
                if (container.m_8020_(i).m_150930_(Items.f_42018_) || container.m_8020_(i).m_150930_(Items.f_42594_)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each index threshold here must match consumeProjectMaterial exactly, so phase 0 checks the
     * very item phase 3 will take. For example, small_house at progress 30 checks and later
     * consumes Items.f_41837_. Changing one table without the other can lead to endless phase-0
     * warnings or phase-3 restarts.
     */
    private static boolean hasProjectMaterial(ServerLevel level, VillageProject project) {
        if ("watchtower".equals(project.type())) {
            int index = project.progress();
            if (index >= 29) {
                return hasMaterial(level, project.deposit(), Items.f_42000_);
            }
            if (index >= 20) {
                return hasMaterial(level, project.deposit(), Items.f_42594_);
            }
            return hasMaterial(level, project.deposit(), Items.f_41837_);
        }
        if ("wheat_field".equals(project.type())) {
            return hasMaterial(level, project.deposit(), project.progress() < 20 ? Items.f_42038_ : Items.f_42404_);
        }
        if ("torch_zone".equals(project.type())) {
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("small_house".equals(project.type())) {
            int index = project.progress();
            if (index < 25) {
                return hasMaterial(level, project.deposit(), Items.f_42594_);
            }
            if (index < 33) {
                return hasMaterial(level, project.deposit(), Items.f_41837_);
            }
            if (index < 82) {
                return hasMaterial(level, project.deposit(), Items.f_42647_);
            }
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("corral".equals(project.type())) {
            return hasMaterial(level, project.deposit(), project.progress() < 24 ? Items.f_42038_ : Items.f_42000_);
        }
        if ("well".equals(project.type())) {
            int index = project.progress();
            if (index < 9) {
                return hasMaterial(level, project.deposit(), Items.f_42594_);
            }
            if (index < 21) {
                return hasMaterial(level, project.deposit(), Items.f_41837_);
            }
            if (index < 30) {
                return hasMaterial(level, project.deposit(), Items.f_42647_);
            }
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("plaza".equals(project.type())) {
            return project.progress() < 49
                ? hasMaterial(level, project.deposit(), Items.f_42594_)
                : hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        if ("repair_house".equals(project.type())) {
            return hasMaterial(level, project.deposit(), project.progress() < 18 ? Items.f_42647_ : Items.f_41837_);
        }
        if ("repair_path".equals(project.type())) {
            return hasMaterial(level, project.deposit(), Items.f_41832_)
                || hasMaterial(level, project.deposit(), Items.f_42329_);
        }
        if ("repair_torches".equals(project.type())) {
            return hasMaterial(level, project.deposit(), Items.f_42000_);
        }
        return hasWallMaterial(level, project.deposit());
    }

    /**
     * Reports presence only: one item in any slot is enough, whatever its count.
     */
    private static boolean hasMaterial(ServerLevel level, BlockPos deposit, Item item) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) {
                if (container.m_8020_(i).m_150930_(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the block to place for plan index index, after removing one matching item. For
     * example, well at index 25 takes Items.f_42647_ and returns Blocks.f_50705_. It returns null
     * when the needed item is absent.
     */
    private static Block consumeProjectMaterial(ServerLevel level, VillageProject project, int index) {
        if ("watchtower".equals(project.type())) {
            if (index >= 29) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
            }
            if (index >= 20) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
        }
        if ("wheat_field".equals(project.type())) {
            if (index < 20) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42038_) ? Blocks.f_50132_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42404_) ? Blocks.f_50092_ : null;
        }
        if ("torch_zone".equals(project.type())) {
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("small_house".equals(project.type())) {
            if (index < 25) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null;
            }
            if (index < 33) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
            }
            if (index < 82) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42647_) ? Blocks.f_50705_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("corral".equals(project.type())) {
            return index < 24
                ? consumeOneFromDeposit(level, project.deposit(), Items.f_42038_) ? Blocks.f_50132_ : null
                : consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("well".equals(project.type())) {
            if (index < 9) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null;
            }
            if (index < 21) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
            }
            if (index < 30) {
                return consumeOneFromDeposit(level, project.deposit(), Items.f_42647_) ? Blocks.f_50705_ : null;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("plaza".equals(project.type())) {
            return index < 49
                ? consumeOneFromDeposit(level, project.deposit(), Items.f_42594_) ? Blocks.f_50652_ : null
                : consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        if ("repair_house".equals(project.type())) {
            return index < 18
                ? consumeOneFromDeposit(level, project.deposit(), Items.f_42647_) ? Blocks.f_50705_ : null
                : consumeOneFromDeposit(level, project.deposit(), Items.f_41837_) ? Blocks.f_49999_ : null;
        }
        // Takes Items.f_41832_ first and uses Items.f_42329_ only when the first is absent.
        if ("repair_path".equals(project.type())) {
            if (consumeOneFromDeposit(level, project.deposit(), Items.f_41832_)) {
                return Blocks.f_49994_;
            }
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42329_) ? Blocks.f_152481_ : null;
        }
        if ("repair_torches".equals(project.type())) {
            return consumeOneFromDeposit(level, project.deposit(), Items.f_42000_) ? Blocks.f_50081_ : null;
        }
        return consumeWallMaterial(level, project.deposit());
    }

    private static boolean consumeOneFromDeposit(ServerLevel level, BlockPos deposit, Item item) {
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            return consumeOne(container, item);
        }
        return false;
    }

    /**
     * Touches only the first matching slot and removes one unit, so each placed block costs
     * exactly one item. m_6596_ flags the container after the change.
     */
    private static boolean consumeOne(Container container, Item item) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_150930_(item)) {
                container.m_8020_(i).m_41774_(1);
                container.m_6596_();
                return true;
            }
        }
        return false;
    }

    /**
     * First adds one to an existing stack of the item that is below its m_41741_ limit. Otherwise
     * it puts a single new stack into the first empty slot.
     */
    private static void refundProjectMaterial(ServerLevel level, BlockPos deposit, Block block) {
        if (deposit == null) {
            return;
        }
        Item item = itemForPlacedBlock(block);
        if (item == null) {
            return;
        }
        BlockEntity blockEntity = level.m_7702_(deposit);
        if (blockEntity instanceof Container container) {
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (stack.m_150930_(item) && stack.m_41613_() < stack.m_41741_()) {
                    stack.m_41769_(1);
                    container.m_6596_();
                    return;
                }
            }
            for (int i = 0; i < container.m_6643_(); i++) {
                if (container.m_8020_(i).m_41619_()) {
                    container.m_6836_(i, new ItemStack(item));
                    container.m_6596_();
                    return;
                }
            }
        }
    }

    /**
     * These five blocks map to explicit items (each wall to the bricks or cobblestone that
     * consumeWallMaterial took for it), and every other block uses m_5456_(). Refunds rely
     * on this mapping. A block added to consumeProjectMaterial whose item is not what m_5456_()
     * yields needs an entry here.
     */
    private static Item itemForPlacedBlock(Block block) {
        if (block == Blocks.f_50092_) {
            return Items.f_42404_;
        }
        if (block == Blocks.f_152481_) {
            return Items.f_42329_;
        }
        if (block == Blocks.f_50081_) {
            return Items.f_42000_;
        }
        if (block == Blocks.f_50609_) {
            return Items.f_42018_;
        }
        if (block == Blocks.f_50274_) {
            return Items.f_42594_;
        }
        return block.m_5456_();
    }

    /**
     * The three special blocks follow their own rules. A false return makes buildProjectStep
     * refund the item and skip the position.
     */
    private static boolean placeProjectBlock(ServerLevel level, BlockPos target, Block block) {
        BlockPos place = target;
        // For Blocks.f_50092_ the block below is set to Blocks.f_50093_ before placing, and this
        // branch always returns true, so the block is never refunded or skipped.
        if (block == Blocks.f_50092_) {
            if (!level.m_8055_(place).m_60795_()) {
                place = place.m_7494_();
            }
            BlockPos soil = place.m_7495_();
            if (level.m_8055_(soil).m_60795_()) {
                level.m_7731_(soil, Blocks.f_50493_.m_49966_(), 3);
            }
            level.m_7731_(soil, Blocks.f_50093_.m_49966_(), 3);
            level.m_7731_(place, Blocks.f_50092_.m_49966_(), 3);
            return true;
        }
        // Needs a spot that passes m_60795_, the target or one above, with a block below that does
        // not pass it. For example, a target whose column below is open returns false.
        if (block == Blocks.f_50081_) {
            if (!level.m_8055_(place).m_60795_()) {
                place = target.m_7494_();
            }
            if (!level.m_8055_(place).m_60795_() || level.m_8055_(place.m_7495_()).m_60795_()) {
                return false;
            }
            level.m_7731_(place, Blocks.f_50081_.m_49966_(), 3);
            return true;
        }
        // Placed into a spot that does not pass m_60795_, replacing it: the target, or the block
        // below when the target passes m_60795_. If both pass, the placement fails.
        if (block == Blocks.f_152481_) {
            if (level.m_8055_(place).m_60795_()) {
                place = target.m_7495_();
            }
            if (level.m_8055_(place).m_60795_()) {
                return false;
            }
            level.m_7731_(place, Blocks.f_152481_.m_49966_(), 3);
            return true;
        }
        // Every other block follows the same rule: the target or one above, the first spot that
        // passes m_60795_. It needs nothing below, so a roof can span open space.
        if (!level.m_8055_(place).m_60795_()) {
            place = target.m_7494_();
        }
        if (!level.m_8055_(place).m_60795_()) {
            return false;
        }
        level.m_7731_(place, block.m_49966_(), 3);
        return true;
    }

    /**
     * These four types have no PredefinedProject, so they get fixed names. Other types use the
     * definition's label, or the raw type string when no definition matches.
     */
    public static String projectName(String type) {
        if ("wall_line".equals(type)) {
            return "Muralla";
        }
        if ("repair_house".equals(type)) {
            return "Reparar vivienda";
        }
        if ("repair_path".equals(type)) {
            return "Rellenar camino";
        }
        if ("repair_torches".equals(type)) {
            return "Reponer antorchas";
        }
        PredefinedProject predefined = PredefinedProject.byId(type);
        return predefined == null ? type : predefined.label();
    }

    /**
     * Specialisation lowers the stage by one, with a floor of 1 for watchtower and 0 for
     * wheat_field. A watchtower with minStage 1 in a DEFENSE village stays at 1.
     */
    private static int effectiveRequiredStage(VillageMemory village, PredefinedProject definition) {
        if ("watchtower".equals(definition.id()) && village.specialization() == VillageSpecialization.DEFENSE) {
            return Math.max(1, definition.minStage() - 1);
        }
        if ("wheat_field".equals(definition.id()) && village.specialization() == VillageSpecialization.FOOD) {
            return Math.max(0, definition.minStage() - 1);
        }
        return definition.minStage();
    }

    /**
     * The nearest village counts only within its radius plus 64, using rounded distance. With
     * radius 48, a point 110 away is accepted and one 120 away is refused.
     */
    private static Optional<VillageMemory> nearestVillage(ServerLevel level, BlockPos pos) {
        return VillageMemoryManager.findNearest(level, pos)
            .filter(village -> distance(pos, village.center()) <= village.radius() + 64);
    }

    /**
     * Creates an empty compound under ROOT on first use, then returns the ROOT entry that
     * handleWallMarker reads and writes.
     */
    private static CompoundTag projectRoot(ServerPlayer player) {
        CompoundTag main = player.getPersistentData();
        if (!main.m_128441_(ROOT)) {
            main.m_128365_(ROOT, new CompoundTag());
        }
        return main.m_128469_(ROOT);
    }

    /**
     * Stores x, y and z as int entries, the format readPos expects.
     */
    private static CompoundTag writePos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        return tag;
    }

    private static BlockPos readPos(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }

    /**
     * Euclidean distance rounded to the nearest int: (3,4,0) apart gives 5, and (1,1,1) apart
     * gives √3 ≈ 1.73, which rounds to 2.
     */
    private static int distance(BlockPos a, BlockPos b) {
        int dx = a.m_123341_() - b.m_123341_();
        int dy = a.m_123342_() - b.m_123342_();
        int dz = a.m_123343_() - b.m_123343_();
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }
}
