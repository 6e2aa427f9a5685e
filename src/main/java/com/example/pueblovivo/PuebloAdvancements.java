/*
 * Holds the advancement ids this mod grants, all in the pueblovivo namespace and grouped by path
 * into stages, contracts, modpack progression and single projects, plus one helper that grants an
 * id to a server-side player. grantIfPossible finds the advancement through the player's server
 * and its advancement manager, reads that player's progress for it, and then awards each criterion
 * listed in that progress. It returns without error when there is no server, when the id matches
 * no loaded advancement, or when the progress check passes, so callers can pass any id without
 * checking it first.
 */
package com.example.pueblovivo;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

public final class PuebloAdvancements {
    /**
     * The three stage ids share the stages/ path; each id in this class only has an effect if an
     * advancement with that exact namespace and path is loaded, otherwise grantIfPossible does
     * nothing for it.
     */
    public static final ResourceLocation STAGE1 = new ResourceLocation("pueblovivo", "stages/stage_1");
    public static final ResourceLocation STAGE2 = new ResourceLocation("pueblovivo", "stages/stage_2");
    public static final ResourceLocation STAGE3 = new ResourceLocation("pueblovivo", "stages/stage_3");
    /**
     * Contract ids live under contracts/, so a grant for one of them only works if the matching
     * advancement exists at that path.
     */
    public static final ResourceLocation FIRST_CONTRACT = new ResourceLocation("pueblovivo", "contracts/first_contract");
    public static final ResourceLocation POSITIVE_REPUTATION = new ResourceLocation("pueblovivo", "contracts/positive_reputation");
    public static final ResourceLocation MAX_REPUTATION = new ResourceLocation("pueblovivo", "contracts/max_reputation");
    public static final ResourceLocation SAVE_VILLAGE = new ResourceLocation("pueblovivo", "contracts/save_village");
    public static final ResourceLocation CURE_ZOMBIE_VILLAGER = new ResourceLocation("pueblovivo", "contracts/cure_zombie_villager");
    public static final ResourceLocation SURVIVE_DAY_50 = new ResourceLocation("pueblovivo", "contracts/survive_day_50");

    // Modpack progression advancements
    public static final ResourceLocation COUNCIL_HOUSE_CREATED = new ResourceLocation("pueblovivo", "modpack/council_house_created");
    public static final ResourceLocation TUTORIAL_FEED_VILLAGE = new ResourceLocation("pueblovivo", "modpack/tutorial_feed_village");
    public static final ResourceLocation WAREHOUSE_MARKED = new ResourceLocation("pueblovivo", "modpack/warehouse_marked");
    public static final ResourceLocation FIRST_DEFENSE_BUILT = new ResourceLocation("pueblovivo", "modpack/first_defense_built");
    public static final ResourceLocation HOUSE_BUILT = new ResourceLocation("pueblovivo", "modpack/house_built");
    public static final ResourceLocation SPECIALIZATION_CHOSEN = new ResourceLocation("pueblovivo", "modpack/specialization_chosen");
    public static final ResourceLocation COUNCIL_TUTORIAL_COMPLETE = new ResourceLocation("pueblovivo", "modpack/council_tutorial_complete");
    public static final ResourceLocation PROJECT_COMPLETED = new ResourceLocation("pueblovivo", "modpack/project_completed");
    public static final ResourceLocation FIRST_THREAT_SURVIVED = new ResourceLocation("pueblovivo", "modpack/first_threat_survived");
    public static final ResourceLocation VILLAGE_REGISTERED = new ResourceLocation("pueblovivo", "modpack/village_registered");

    // Individual project advancements
    public static final ResourceLocation PROJECT_WALL = new ResourceLocation("pueblovivo", "modpack/project_wall");
    public static final ResourceLocation PROJECT_WATCHTOWER = new ResourceLocation("pueblovivo", "modpack/project_watchtower");
    public static final ResourceLocation PROJECT_WHEAT_FIELD = new ResourceLocation("pueblovivo", "modpack/project_wheat_field");
    public static final ResourceLocation PROJECT_TORCH_ZONE = new ResourceLocation("pueblovivo", "modpack/project_torch_zone");
    public static final ResourceLocation PROJECT_HOUSE = new ResourceLocation("pueblovivo", "modpack/project_house");
    public static final ResourceLocation PROJECT_CORRAL = new ResourceLocation("pueblovivo", "modpack/project_corral");
    public static final ResourceLocation PROJECT_WELL = new ResourceLocation("pueblovivo", "modpack/project_well");
    public static final ResourceLocation PROJECT_PLAZA = new ResourceLocation("pueblovivo", "modpack/project_plaza");

    /**
     * The private constructor keeps this a holder of constants and one static helper that is never
     * instantiated.
     */
    private PuebloAdvancements() {
    }

    /**
     * Awards, one by one, every criterion name that the player's progress lists for the
     * advancement, and stops early at each lookup that fails.
     */
    public static void grantIfPossible(ServerPlayer player, ResourceLocation advancementId) {
        MinecraftServer server = player.m_20194_();
        // With no server there is no advancement manager to search, so the call quietly does
        // nothing.
        if (server == null) {
            return;
        }
        ServerAdvancementManager manager = server.m_129889_();
        Advancement advancement = manager.m_136041_(advancementId);
        // An id with no loaded advancement is ignored rather than reported, so a misspelled id
        // fails silently.
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // When this progress check is true the player is left as is, so later calls for the same
        // id do nothing more once it passes.
        if (progress.m_8193_()) {
            return;
        }
        // Criterion names come from this player's progress for the advancement, and each is
        // awarded through the same player object the progress was read from.
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
