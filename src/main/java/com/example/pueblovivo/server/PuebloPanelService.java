/*
 * Builds the panel packets from the stored data of the village nearest the player and sends them,
 * so the client can open the matching screen. The village, project and reputation panels each look
 * the village up through VillageMemoryManager and send a reduced packet with fixed Spanish texts
 * when none is found. The contract panel still sends its mission and contract data, with a null
 * village. scanVillageNear is the entry that registers a village after a scan. The private helpers
 * format names, distances and blueprint lines and sum container slots, and the class keeps no
 * state beyond the issuer constant.
 */
package com.example.pueblovivo.server;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.contracts.ContractData;
import com.example.pueblovivo.contracts.ContractDefinition;
import com.example.pueblovivo.contracts.ContractManager;
import com.example.pueblovivo.network.ContractPanelPacket;
import com.example.pueblovivo.network.ProjectPanelPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.network.ReputationPanelPacket;
import com.example.pueblovivo.network.VillagePanelPacket;
import com.example.pueblovivo.util.PlayerVillageData;
import com.example.pueblovivo.util.WorldStage;
import com.example.pueblovivo.village.TutorialProgression;
import com.example.pueblovivo.village.VillageAgeEvaluator;
import com.example.pueblovivo.village.VillageBlueprint;
import com.example.pueblovivo.village.VillageMemory;
import com.example.pueblovivo.village.VillageMemoryManager;
import com.example.pueblovivo.village.VillageScanner;
import com.example.pueblovivo.village.VillageStatsCalculator;
import com.example.pueblovivo.village.project.PredefinedProject;
import com.example.pueblovivo.village.project.VillageProject;
import com.example.pueblovivo.village.project.VillageProjectData;
import com.example.pueblovivo.village.project.VillageProjectEvents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Builds the four panel packets from the live data of the nearest village and sends them to the
 * player, whose client opens the matching screen. Texts stay in server Spanish; the client
 * translates them.
 */
public final class PuebloPanelService {
    private static final String ISSUER = "Encargado de Contratos";

    private PuebloPanelService() {
    }

    /**
     * Registers the village around the player when the scan finds one, and grants
     * modpack/village_registered. notify also tells the player it was registered; the council
     * passes false when it only retries its own lookup and reports the result itself.
     */
    public static void scanVillageNear(ServerPlayer player, boolean notify) {
        ServerLevel level = player.m_284548_();
        // An empty scan result skips the whole block: nothing is registered, no advancement is
        // granted and no message is sent, even when notify is true.
        VillageScanner.findOrCreate(level, player.m_20183_(), PuebloConfig.villageRadius.get()).ifPresent(candidate -> {
            VillageMemoryManager.upsert(level, candidate);
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.VILLAGE_REGISTERED);
            if (notify) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.onboarding.registered").m_130940_(ChatFormatting.GREEN));
            }
        });
    }

    /**
     * With no village in memory, the blueprint and age lists each carry a single prompt line and
     * the chronicle stays empty.
     */
    public static void openVillagePanel(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Optional<VillageMemory> nearest = VillageMemoryManager.findNearest(level, player.m_20183_());
        if (nearest.isEmpty()) {
            PuebloNetwork.sendTo(player, new VillagePanelPacket(false, "Sin aldea registrada", 0, 0, List.of(),
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "Sin rasgo", "Sin bioma", "", "", 0, 0, "Sin depósito",
                    List.of("Registra una aldea para ver planos."), 0, 0, 0, 0, 0, 0, 0, 0, 0, false, false,
                    List.of("Registra una aldea para ver edades."), List.of()));
            return;
        }

        VillageMemory village = nearest.get();
        // This holds both open and finished projects, so the finished count sent later is simply
        // the size minus the open count.
        List<VillageProject> projects = VillageProjectData.get(level).projectsForVillage(village.villageId());
        int active = (int) projects.stream().filter(project -> !project.completed()).count();
        List<String> unlocked = new ArrayList<>();
        // Only predefined ids are tested here, so wall_line never appears in the unlocked list
        // even though blueprintLines includes it.
        for (PredefinedProject project : PredefinedProject.values()) {
            if (VillageBlueprint.canUse(village, project.id())) {
                unlocked.add(project.id());
            }
        }
        // Computed once and used twice: by nextAgeHint and as the packet's requirement list, so
        // both always agree.
        List<String> requirements = VillageAgeEvaluator.requirementLines(village);
        // May be null when the village has no storage position or the block there is no container;
        // count then yields 0 for all eight warehouse figures.
        Container storage = container(level, village.storagePos());

        // Wood counts any item whose registry path ends in _log or _planks, so every wood species
        // counts. Food adds up two item types, and tools use the suffix test in isTool. The
        // chronicle is passed as a List.copyOf snapshot rather than the village's own list.
        PuebloNetwork.sendTo(player, new VillagePanelPacket(
                true,
                villageName(village),
                distance(player, village),
                village.stage(),
                unlocked,
                village.food(), PuebloConfig.maxFood.get(),
                village.security(), PuebloConfig.maxSecurity.get(),
                village.prosperity(), PuebloConfig.maxProsperity.get(),
                village.fear(), PuebloConfig.maxFear.get(),
                village.trust(), PuebloConfig.maxTrust.get(),
                village.morale(), PuebloConfig.maxMorale.get(),
                village.population(),
                village.bedCount(),
                village.golemCount(),
                village.trait().label(),
                village.biomeEconomy().label(),
                village.biomeEconomy().description(),
                nextAgeHint(village, requirements),
                active,
                projects.size() - active,
                depositLabel(village.storagePos()),
                blueprintLines(village, projects),
                count(storage, stack -> itemPath(stack).endsWith("_log") || itemPath(stack).endsWith("_planks")),
                count(storage, stack -> stack.m_150930_(Items.f_42594_)),
                count(storage, stack -> stack.m_150930_(Items.f_42018_)),
                count(storage, stack -> stack.m_150930_(Items.f_42406_) || stack.m_150930_(Items.f_42405_)),
                count(storage, stack -> stack.m_150930_(Items.f_42416_)),
                count(storage, stack -> stack.m_150930_(Items.f_42000_)),
                count(storage, PuebloPanelService::isTool),
                count(storage, stack -> stack.m_150930_(Items.f_42616_)),
                village.threatLevel(),
                village.emergency(),
                village.abandoned(),
                requirements,
                List.copyOf(village.chronicleEntries())
        ));
    }

    /**
     * Shows the village's oldest open project. Material figures count the deposit items that
     * the project type accepts against the positions still to build.
     */
    public static void openProjectPanel(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Optional<VillageMemory> nearest = VillageMemoryManager.findNearest(level, player.m_20183_());
        // Both early packets report no active project. This first one also has no village name and
        // no deposit.
        if (nearest.isEmpty()) {
            PuebloNetwork.sendTo(player, new ProjectPanelPacket(false, "Sin aldea registrada", false, "Sin proyecto activo",
                    0, 0, 0, 0, 0, 0, 0, 0, 0, false, "Sin depósito", "", false));
            return;
        }
        VillageMemory village = nearest.get();
        Optional<VillageProject> active = VillageProjectData.get(level).activeForVillage(village.villageId());
        // A village without an open project still reports its real name and its storage label, so
        // the player can see where materials would go.
        if (active.isEmpty()) {
            PuebloNetwork.sendTo(player, new ProjectPanelPacket(true, villageName(village), false, "Sin proyecto activo",
                    0, 0, 0, 0, 0, 0, 0, 0, 0, false, depositLabel(village.storagePos()), "", false));
            return;
        }

        VillageProject project = active.get();
        int planned = project.plannedPositions().size();
        // For example, 12 planned positions with progress 5 give total 12 and needed 7. With 4
        // matching items available, missing is 3. A project with no planned positions reports
        // total 1 and needed 0.
        int total = Math.max(1, planned);
        // Clamped at zero, so progress past the plan never shows a negative need.
        int needed = Math.max(0, planned - project.progress());
        int available = VillageProjectEvents.matchingMaterialCount(level, project.deposit(), project.type());
        int missing = Math.max(0, needed - available);
        // The deposit may be null or not a container; the two single-item counts below then show
        // 0.
        Container deposit = container(level, project.deposit());
        // The checks run in priority order. A completed project reads "completado" even without a
        // deposit. A missing deposit reads "sin depósito" before materials are checked, and
        // "faltan materiales" appears only when there is a deposit and missing is above zero.
        String status = project.completed() ? "completado"
                : project.deposit() == null ? "sin depósito"
                : missing > 0 ? "faltan materiales"
                : "construyendo";
        PuebloNetwork.sendTo(player, new ProjectPanelPacket(
                true,
                villageName(village),
                true,
                VillageProjectEvents.projectName(project.type()),
                project.progress(),
                total,
                available,
                missing,
                needed,
                count(deposit, stack -> stack.m_150930_(Items.f_42594_)),
                count(deposit, stack -> stack.m_150930_(Items.f_42018_)),
                VillageProjectEvents.countWorkers(level, village),
                project.skipped(),
                project.deposit() != null,
                depositLabel(project.deposit()),
                status,
                project.completed()
        ));
    }

    public static void openContractPanel(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The village may stay null here; it is still passed on to the tutorial and contract-list
        // calls below.
        VillageMemory village = VillageMemoryManager.findNearest(level, player.m_20183_()).orElse(null);
        // The tutorial's progress line reads the village for every stage after the first.
        String missionProgress = village == null ? "Sin aldea registrada" : TutorialProgression.missionProgress(player, village);
        ContractDefinition contract = ContractData.getActive(player);
        // A player holds one contract at a time, so the steward's list is offered only without one.
        if (contract == null) {
            PuebloNetwork.sendTo(player, new ContractPanelPacket(
                    TutorialProgression.missionTitle(player), TutorialProgression.missionGiver(player),
                    TutorialProgression.missionObjective(player, village), missionProgress,
                    false, "", 0, 0, 0, "", 0, 0, 0, "Sin contrato activo", ISSUER, false, availableContracts(village)));
            return;
        }

        // Read once and used twice: as the expiry day itself and as the base for the days-left
        // figure.
        int expiresDay = ContractData.getExpiresDay(player);
        PuebloNetwork.sendTo(player, new ContractPanelPacket(
                TutorialProgression.missionTitle(player),
                TutorialProgression.missionGiver(player),
                TutorialProgression.missionObjective(player, village),
                missionProgress,
                true,
                contract.descriptionKey(),
                ContractData.getProgress(player),
                contract.target(),
                ContractData.getRewardCount(player),
                contract.rewardItem().m_41466_().getString(),
                ContractData.getReputationReward(player),
                expiresDay,
                // The contract still runs on its expiry day, which shows as 0 days left.
                expiresDay - WorldStage.dayNumber(level),
                contractVillageName(level, ContractData.getVillageId(player)),
                ISSUER,
                ContractData.isGuardFailed(player),
                List.of()
        ));
    }

    /**
     * Reputation, stage and day come from the player and the world, so they are filled in even
     * when no village is near.
     */
    public static void openReputationPanel(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int reputation = PlayerVillageData.getReputation(player);
        int maxReputation = PuebloConfig.maxReputation.get();
        int stage = WorldStage.fromLevel(level).id();
        int day = WorldStage.dayNumber(level);
        Optional<VillageMemory> nearest = VillageMemoryManager.findNearest(level, player.m_20183_());
        if (nearest.isEmpty()) {
            PuebloNetwork.sendTo(player, new ReputationPanelPacket(reputation, maxReputation, stage, day,
                    false, "Sin aldea", 0, 0, 0, false, false));
            return;
        }
        VillageMemory village = nearest.get();
        PuebloNetwork.sendTo(player, new ReputationPanelPacket(reputation, maxReputation, stage, day,
                true, villageName(village), distance(player, village), village.getPlayerTrust(player.m_20148_()),
                village.trust(), village.abandoned(), village.emergency()));
    }

    /**
     * Villages carry no name of their own, so they are named by their centre, e.g.
     * "Aldea 120, -45".
     */
    private static String villageName(VillageMemory village) {
        return "Aldea " + village.center().m_123341_() + ", " + village.center().m_123343_();
    }

    private static String contractVillageName(ServerLevel level, String villageId) {
        // A blank id means the contract is tied to no village. An id the memory manager cannot
        // resolve gets "Aldea no cargada" instead of a name.
        if (villageId.isBlank()) {
            return "Sin aldea asociada";
        }
        return VillageMemoryManager.byId(level, villageId).map(PuebloPanelService::villageName).orElse("Aldea no cargada");
    }

    private static int distance(ServerPlayer player, VillageMemory village) {
        // The square root of the value between the player's block position and the centre, rounded
        // to a whole number. For example, 50 gives 7.07, which is sent as 7.
        return (int) Math.round(Math.sqrt(player.m_20183_().m_123331_(village.center())));
    }

    private static String depositLabel(BlockPos pos) {
        // A null position, meaning no deposit has been set, gets the fixed label.
        return pos == null ? "Sin depósito" : pos.m_123344_();
    }

    /**
     * Lines in the form PuebloClientText translates: "Entregar hierro - Obj: 8 - Rep +20". The
     * reputation is what a contract given now would pay.
     */
    private static List<String> availableContracts(VillageMemory village) {
        // Computed once, so every offered line shows the same reward; only the label and target
        // differ per definition.
        int reputation = ContractManager.reputationReward(village);
        List<String> lines = new ArrayList<>();
        for (ContractDefinition definition : ContractDefinition.values()) {
            lines.add(definition.label() + " - Obj: " + definition.target() + " - Rep +" + reputation);
        }
        return lines;
    }

    /**
     * One line for the wall and each predefined project, most actionable first, since the panel
     * shows only the first two: open projects, then buildable ones, unlocked ones waiting for a
     * higher age, finished ones and locked ones.
     */
    private static List<String> blueprintLines(VillageMemory village, List<VillageProject> projects) {
        // The wall comes first, then the predefined projects in their declared order; this is also
        // the tie order after sorting.
        List<String> types = new ArrayList<>();
        types.add("wall_line");
        for (PredefinedProject project : PredefinedProject.values()) {
            types.add(project.id());
        }
        // The index in this list is both the state picked below and the sort key, so reordering
        // the list changes which lines the panel shows.
        List<String> prefixes = List.of("[en construcción]", "[construible]", "[desbloqueado]", "[completado]", "[bloqueado]");
        List<String> lines = new ArrayList<>();
        for (String type : types) {
            // A null definition is handled as the wall throughout, both for its age check and for
            // its label and benefit.
            PredefinedProject definition = PredefinedProject.byId(type);
            boolean open = projects.stream().anyMatch(project -> project.type().equals(type) && !project.completed());
            boolean finished = projects.stream().anyMatch(project -> project.type().equals(type) && project.completed());
            // The wall has no stage of its own; it waits for the warehouse like the basic projects.
            boolean ageReached = definition == null ? village.basicProjectsUnlocked() : village.stage() >= definition.minStage();
            String prefix;
            // An open project wins over everything. A type whose blueprint is no longer usable
            // reads "[bloqueado]" even if it was finished before, and a usable type is
            // "[construible]" or "[desbloqueado]" depending on whether the age is reached.
            if (open) {
                prefix = prefixes.get(0);
            } else if (!VillageBlueprint.canUse(village, type)) {
                prefix = prefixes.get(4);
            } else if (finished) {
                prefix = prefixes.get(3);
            } else {
                prefix = ageReached ? prefixes.get(1) : prefixes.get(2);
            }
            String label = definition == null ? "Muralla" : definition.label();
            String benefit = definition == null ? "Levanta una primera defensa lineal." : definition.benefit();
            lines.add(prefix + " " + label + " - " + benefit);
        }
        // The key is the text up to and including the first ']', looked up in prefixes to give a
        // rank from 0 to 4. List.sort is stable, so lines of equal rank keep the type order built
        // above.
        lines.sort(Comparator.comparingInt(line -> prefixes.indexOf(line.substring(0, line.indexOf(']') + 1))));
        return lines;
    }

    /**
     * The first unmet requirement of the next age, or a note that the village is already at the
     * top age or only waits for its next daily update.
     */
    private static String nextAgeHint(VillageMemory village, List<String> requirements) {
        // Stage 4 is treated as the top age, so no requirement lines are consulted.
        if (village.stage() >= 4) {
            return "Edad máxima alcanzada.";
        }
        // The computed stage is already ahead of the stored one, so the requirements are met and
        // only the stored stage lags behind.
        if (VillageStatsCalculator.computeStage(village) > village.stage()) {
            return "Lista para avanzar cuando se actualice la aldea.";
        }
        // The first line not starting with "[OK]" gives the hint, with its text after the first
        // ']' trimmed. For example, at stage 2 the hint reads "Para subir a Edad 3: " followed by
        // that text.
        for (String line : requirements) {
            if (!line.startsWith("[OK]")) {
                return "Para subir a Edad " + (village.stage() + 1) + ": " + line.substring(line.indexOf(']') + 1).trim();
            }
        }
        // Reached when every line is marked "[OK]" yet computeStage did not move ahead; it gives
        // the same note as the check above.
        return "Lista para avanzar cuando se actualice la aldea.";
    }

    private static Container container(ServerLevel level, BlockPos pos) {
        // Null when there is no position or what the level returns there is not a Container, which
        // count treats as empty.
        return pos != null && level.m_7702_(pos) instanceof Container container ? container : null;
    }

    /**
     * Scans every slot and adds m_41613_ of each stack the filter accepts, so a null container
     * counts 0 rather than failing.
     */
    private static int count(Container container, Predicate<ItemStack> filter) {
        if (container == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (filter.test(stack)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    private static String itemPath(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
    }

    private static boolean isTool(ItemStack stack) {
        // Only the path is tested, not the namespace, so any item whose name ends in these
        // suffixes counts as a tool.
        String path = itemPath(stack);
        return path.endsWith("_pickaxe") || path.endsWith("_axe") || path.endsWith("_shovel") || path.endsWith("_hoe");
    }
}
