/*
 * Drives a per-player village tutorial of six stages, 0 to 5, stored as an integer in the player's
 * persistent data under STAGE_KEY. Every method reads that stage fresh on each call. Three NPC
 * interaction handlers answer with stage-specific messages. Four event hooks each act on exactly
 * one stage: feeding bread, marking storage, finishing a wall_line or small_house project, and
 * choosing a specialization. Each hook applies village rewards, unlocks blueprints, logs a
 * chronicle entry, adds reputation and advances the stage by one. The mission methods turn the
 * same stage into display text, and canCreateProject gates project types on flags those hooks set.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.PuebloAdvancements;
import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.util.ReputationUtil;
import com.example.pueblovivo.village.project.VillageProject;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Holds no state of its own and cannot be instantiated; all progress lives in the player's
 * persistent data and in the VillageMemory passed to each call.
 */
public final class TutorialProgression {

    /**
     * Flujo principal del tutorial de Pueblo Vivo.
     *
     * Avanza por etapas hasta que la aldea cuenta con almacén, defensa, casa y especialización.
     */

    private static final String STAGE_KEY = "PuebloVivoTutorialStage";
    /**
     * Persistent-data flag set once the citizenship module has been handed out, so a player who
     * later loses the item is not given another.
     */
    private static final String CITIZENSHIP_GRANTED = "PuebloVivoCitizenshipGranted";

    private TutorialProgression() {}

    /**
     * Returns true when the tutorial fully handled the interaction. At stage 0 or below it runs
     * the bread check, which may advance the player to stage 1; stages 1 to 4 only repeat a
     * reminder.
     */
    public static boolean handleContractMasterInteract(ServerPlayer player, VillageMemory village) {
        int stage = stage(player);
        if (stage <= 0) {
            return handleFeedVillage(player, village);
        }
        if (stage == 1) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.steward.stage1").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 2) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.steward.stage2").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 3) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.steward.stage3").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 4) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.steward.stage4").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 5) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.steward.complete").m_130940_(ChatFormatting.GREEN));
        }
        // From stage 5 on this returns false, so a player who finished the tutorial goes on to the
        // steward's contracts; the other two handlers still answer for every stage.
        return false;
    }

    /**
     * Every integer stage falls into one of the branches, so each one gets a message and true. The
     * builder gives real hints at stages 1 and 3, matching missionGiver, and every stage from 4 on
     * gets the same review line.
     */
    public static boolean handleMasterBuilderInteract(ServerPlayer player, VillageMemory village) {
        int stage = stage(player);
        if (stage <= 0) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.builder.stage0").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 1) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.builder.stage1").m_130940_(ChatFormatting.GOLD));
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.builder.stage1_hint").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 2) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.builder.stage2").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 3) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.builder.stage3").m_130940_(ChatFormatting.GOLD));
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.builder.stage3_hint").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage >= 4) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.builder.review").m_130940_(ChatFormatting.GOLD));
            return true;
        }
        return false;
    }

    /**
     * Every integer stage gets a message and true. At stage 4 the reply depends on the village:
     * with specialization still NONE it gives the hint. Otherwise it shows the specialized line,
     * even though this player's stage stays at 4 until onSpecializationChosen runs for them.
     */
    public static boolean handleCivilGuardianInteract(ServerPlayer player, VillageMemory village) {
        int stage = stage(player);
        if (stage <= 0) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.stage0").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 1) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.stage1").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 2) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.stage2").m_130940_(ChatFormatting.AQUA));
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.stage2_hint").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 3) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.stage3").m_130940_(ChatFormatting.YELLOW));
            return true;
        }
        if (stage == 4) {
            if (village.specialization() == VillageSpecialization.NONE) {
                player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.stage4").m_130940_(ChatFormatting.AQUA));
                player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.stage4_hint").m_130940_(ChatFormatting.YELLOW));
            } else {
                player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.specialized").m_130940_(ChatFormatting.GREEN));
            }
            return true;
        }
        if (stage >= 5) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.guardian.complete").m_130940_(ChatFormatting.AQUA));
            return true;
        }
        return false;
    }

    /**
     * Only acts at stage 1, so marking another storage later gives nothing. Setting
     * basicProjectsUnlocked is what lets canCreateProject accept wheat_field, torch_zone and
     * small_house.
     */
    public static void onStorageMarked(ServerPlayer player, VillageMemory village) {
        if (stage(player) != 1) return;
        village.setBasicProjectsUnlocked(true);
        // Day number for blueprint unlocks and the chronicle: the value divided by 24000, plus
        // one, floored at 1. For 50000 that is 50000 / 24000 = 2, plus 1, giving day 3; for 10000
        // it gives day 1. The other hooks use the same formula.
        long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
        VillageBlueprint.unlock(village, VillageBlueprint.WALL, day, true);
        VillageBlueprint.unlock(village, VillageBlueprint.WHEAT_FIELD, day, true);
        VillageBlueprint.unlock(village, VillageBlueprint.TORCH_ZONE, day, true);
        VillageBlueprint.unlock(village, VillageBlueprint.SMALL_HOUSE, day, true);
        village.addTrust(20);
        village.addProsperity(20);
        village.addMorale(20);
        VillageChronicle.add(village, day, "Se marcó el primer almacén comunitario.");
        setStage(player, 2);
        ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get(), "tutorial_storage");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.WAREHOUSE_MARKED);
        player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.complete_warehouse").m_130940_(ChatFormatting.GREEN));
    }

    public static void onProjectCompleted(ServerPlayer player, VillageMemory village, VillageProject project) {
        // The return after advancing to 3 ends the call, so the second branch is never checked
        // against the stage just written.
        if (stage(player) == 2 && "wall_line".equals(project.type())) {
            // advancedDefenseUnlocked is the flag canCreateProject requires for watchtower and the
            // one missionProgress reports for stage 2.
            village.setAdvancedDefenseUnlocked(true);
            long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
            VillageBlueprint.unlock(village, VillageBlueprint.WATCHTOWER, day, true);
            VillageBlueprint.unlock(village, VillageBlueprint.WELL, day, true);
            village.addSecurity(60);
            village.reduceFear(35);
            village.addMorale(35);
            VillageChronicle.add(village, day, "La primera defensa quedó en pie.");
            setStage(player, 3);
            // The defense, house and specialization steps pay twice the configured base
            // reputation; the feed and storage steps pay it once.
            ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get() * 2, "tutorial_wall");
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.FIRST_DEFENSE_BUILT);
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.complete_defense").m_130940_(ChatFormatting.GREEN));
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.next_builder").m_130940_(ChatFormatting.YELLOW));
            return;
        }

        // Only a small_house finished while at stage 3 counts; one finished during stage 2
        // advances nothing, because that branch only accepts wall_line.
        if (stage(player) == 3 && "small_house".equals(project.type())) {
            // populationGrowthUnlocked is the flag missionProgress reports for stage 3.
            village.setPopulationGrowthUnlocked(true);
            long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
            VillageBlueprint.unlock(village, VillageBlueprint.PLAZA, day, true);
            village.addProsperity(45);
            village.addFood(40);
            village.addMorale(35);
            VillageChronicle.add(village, day, "La aldea levantó una nueva casa.");
            setStage(player, 4);
            ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get() * 2, "tutorial_house");
            PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.HOUSE_BUILT);
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.complete_house").m_130940_(ChatFormatting.GREEN));
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.next_guardian").m_130940_(ChatFormatting.YELLOW));
        }
    }

    public static void onSpecializationChosen(ServerPlayer player, VillageMemory village, VillageSpecialization specialization) {
        // Choosing NONE does not count, and a choice made at any stage other than 4 changes
        // nothing here.
        if (stage(player) != 4 || specialization == VillageSpecialization.NONE) return;
        long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
        village.addTrust(35);
        village.addMorale(35);
        village.addProsperity(30);
        VillageChronicle.add(village, day, "El Consejo eligió especialización: " + specialization.label() + ".");
        setStage(player, 5);
        ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get() * 2, "tutorial_specialization");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.SPECIALIZATION_CHOSEN);
        // Stage 5 ends the tutorial, so the specialization and overall completion advancements are
        // granted in the same call.
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.COUNCIL_TUTORIAL_COMPLETE);
        player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.complete_specialization").m_130940_(ChatFormatting.GREEN));
        player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.complete_all").m_130940_(ChatFormatting.GOLD));
    }


    /**
     * Only the exact values 0 to 4 get their own title; 5 and any other value fall to the default.
     */
    public static String missionTitle(ServerPlayer player) {
        return switch (stage(player)) {
            case 0 -> "Alimenta la aldea";
            case 1 -> "Marca un almacén";
            case 2 -> "Levanta una defensa";
            case 3 -> "Expande la aldea";
            case 4 -> "Elige especialización";
            default -> "Consejo iniciado";
        };
    }

    /**
     * Plain strings rather than translation keys, like the other mission text methods; they depend
     * on the stage only.
     */
    public static String missionObjective(ServerPlayer player, VillageMemory village) {
        return switch (stage(player)) {
            case 0 -> "Entrega 8 panes al Encargado de Contratos.";
            case 1 -> "Shift + clic derecho sobre un cofre dentro de la aldea.";
            case 2 -> "Construye y termina una muralla pequeña.";
            case 3 -> "Construye y termina una Casa pequeña.";
            case 4 -> "Abre el Panel de Ciudadanía y elige Comida, Minería, Comercio o Defensa.";
            default -> "Si falta Consejo: usa un libro + Shift clic derecho en el suelo de la aldea.";
        };
    }

    /**
     * Names who to talk to next, grouping stages by the handler that gives the matching hint:
     * builder for storage and house, guardian for defense and specialization.
     */
    public static String missionGiver(ServerPlayer player) {
        return switch (stage(player)) {
            case 0 -> "Encargado de Contratos";
            case 1, 3 -> "Maestro Constructor";
            case 2, 4 -> "Guardián Civil";
            default -> "Consejo de la Aldea";
        };
    }

    /**
     * Stage 0 counts bread the same way handleFeedVillage does but caps the shown number at 8, so
     * 11 loaves reads "Pan: 8/8". Stage 4 shows the chosen label once the village has one.
     */
    public static String missionProgress(ServerPlayer player, VillageMemory village) {
        return switch (stage(player)) {
            case 0 -> "Pan: " + Math.min(8, player.m_150109_().m_18947_(Items.f_42406_)) + "/8";
            case 1 -> village.storagePos() == null ? "Almacén: pendiente" : "Almacén: marcado";
            case 2 -> village.advancedDefenseUnlocked() ? "Defensa: completada" : "Defensa: pendiente";
            case 3 -> village.populationGrowthUnlocked() ? "Casa: completada" : "Casa: pendiente";
            case 4 -> village.specialization() == VillageSpecialization.NONE ? "Especialización: pendiente" : "Especialización: " + village.specialization().label();
            default -> "Completado";
        };
    }

    /**
     * Checks run in order and stop at the first refusal, each sending its own red message.
     * Tutorial flags are checked before the blueprint lock, so a type blocked by both reports only
     * the tutorial reason. Types not named in the first two checks depend only on
     * VillageBlueprint.canUse.
     */
    public static boolean canCreateProject(ServerPlayer player, VillageMemory village, String type) {
        if (("wheat_field".equals(type) || "torch_zone".equals(type) || "small_house".equals(type)) && !village.basicProjectsUnlocked()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.require_warehouse").m_130940_(ChatFormatting.RED));
            return false;
        }
        if ("watchtower".equals(type) && !village.advancedDefenseUnlocked()) {
            player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.require_defense").m_130940_(ChatFormatting.RED));
            return false;
        }
        if (!VillageBlueprint.canUse(village, type)) {
            // Unlike the other refusals, this one builds literal text from lockedReason instead of
            // using a translation key.
            player.m_213846_(Component.m_237113_("[Pueblo Vivo] " + VillageBlueprint.lockedReason(type)).m_130940_(ChatFormatting.RED));
            return false;
        }
        return true;
    }

    /**
     * Always returns true. With fewer than 8 bread it only reports the count and changes nothing.
     * With 8 or more it takes exactly 8, so 13 loaves leave 5.
     */
    private static boolean handleFeedVillage(ServerPlayer player, VillageMemory village) {
        int bread = player.m_150109_().m_18947_(Items.f_42406_);
        if (bread < 8) {
            player.m_213846_(Component.m_237110_("message.pueblovivo.tutorial.feed_progress", bread).m_130940_(ChatFormatting.YELLOW));
            return true;
        }

        // removeBread can take the full 8 here because the check above has already counted at
        // least 8.
        removeBread(player, 8);
        village.addFood(120);
        village.addTrust(25);
        village.addMorale(25);
        long day = Math.max(1L, player.m_284548_().m_46468_() / 24000L + 1L);
        VillageBlueprint.unlock(village, VillageBlueprint.WAREHOUSE, day, true);
        VillageChronicle.add(village, day, "La comunidad recibió pan en un día difícil.");

        // Hands out the module at most once per player; see grantCitizenshipModule.
        grantCitizenshipModule(player);
        setStage(player, 1);
        ReputationUtil.addReputation(player, PuebloConfig.contractBaseRewardReputation.get(), "tutorial_feed");
        PuebloAdvancements.grantIfPossible(player, PuebloAdvancements.TUTORIAL_FEED_VILLAGE);
        player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.complete_feed").m_130940_(ChatFormatting.GREEN));
        player.m_213846_(Component.m_237115_("message.pueblovivo.tutorial.next_warehouse").m_130940_(ChatFormatting.YELLOW));
        return true;
    }

    private static void grantCitizenshipModule(ServerPlayer player) {
        // Skips when the flag is already set or the player already carries a module. In the second
        // case the flag stays unset, so one grant is still possible if that item is lost later.
        if (player.getPersistentData().m_128471_(CITIZENSHIP_GRANTED) || player.m_150109_().m_18947_(PuebloItems.CITIZENSHIP_MODULE.get()) > 0) return;
        ItemStack module = new ItemStack(PuebloItems.CITIZENSHIP_MODULE.get());
        module.m_41714_(Component.m_237115_("item.pueblovivo.citizenship_module"));
        // When adding the stack to the inventory fails, it goes to the second player call with
        // 0.5F instead.
        if (!player.m_150109_().m_36054_(module)) player.m_5552_(module, 0.5F);
        // The flag is set whichever path delivered the item, which limits this method to one
        // module per player.
        player.getPersistentData().m_128379_(CITIZENSHIP_GRANTED, true);
    }

    // Recorre todo el inventario (incluida la mano secundaria), igual que el conteo de pan.
    private static void removeBread(ServerPlayer player, int amount) {
        // Walks the slots in index order and stops as soon as the amount is met. With 5 bread in
        // one slot and 7 in a later one, amount 8 takes all 5 and then 3, leaving 4. If fewer
        // exist, it removes what it finds and does not report the shortfall.
        int remaining = amount;
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_150930_(Items.f_42406_)) {
                int removed = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(removed);
                remaining -= removed;
            }
        }
    }

    /**
     * Read on every call rather than cached, so a stage written by one hook is seen at once by the
     * handlers and mission methods.
     */
    private static int stage(ServerPlayer player) {
        return player.getPersistentData().m_128451_(STAGE_KEY);
    }

    /**
     * Only called with the next stage, after a check for the one before it, so the stored values
     * go 1, 2, 3, 4, 5 in order.
     */
    private static void setStage(ServerPlayer player, int stage) {
        player.getPersistentData().m_128405_(STAGE_KEY, stage);
    }
}
