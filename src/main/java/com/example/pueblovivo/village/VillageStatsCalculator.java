/*
 * Keeps a stored village record in line with the world and moves its stats by fixed rules. recalc
 * recounts villagers, golems, workstations and beds inside bounds on every call. At most once per
 * currentDay, it then applies a daily step to food, security, prosperity, fear, trust and morale
 * from their old values, the trait, the specialization, morale thresholds and the biome economy.
 * It clamps those values, then applies chronicle effects and the stage. The event handlers add
 * fixed deltas straight to the record.
 */
package com.example.pueblovivo.village;

import com.example.pueblovivo.config.PuebloConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.phys.AABB;

/**
 * Recalculates village metrics and applies event-driven adjustments.
 */
public final class VillageStatsCalculator {
    private VillageStatsCalculator() {
    }

    /** Recalculate stats from the world and apply daily/periodic rules. */
    public static void recalc(VillageMemory mem, ServerLevel level, long currentDay) {
        AABB box = bounds(mem.center(), mem.radius());
        List<Villager> villagers = level.m_6443_(Villager.class, box, v -> !v.m_213877_());
        List<IronGolem> golems = level.m_6443_(IronGolem.class, box, v -> !v.m_213877_());
        // Farmers are villagers with profession VillagerProfession.f_35590_; unlike the scanner,
        // this count is not capped by the entity limit.
        int population = Math.max(0, villagers.size());
        int golemCount = Math.max(0, golems.size());
        int farmerCount = 0;
        for (Villager v : villagers) {
            VillagerProfession profession = v.m_7141_().m_35571_();
            if (profession == VillagerProfession.f_35590_) {
                farmerCount++;
            }
        }
        int workstationCount = countWorkstations(level, mem.center(), mem.radius());

        // Absolute attributes affected by physical/external changes.
        mem.setPopulation(population);
        mem.setGolemCount(golemCount);
        mem.setWorkstationCount(workstationCount);
        // Beds are counted only from POIs here; there is no block-walk fallback as in
        // VillageScanner.
        mem.setBedCount(countBeds(level, mem.center(), mem.radius()));

        // Daily rules run at most once per day.
        if (mem.lastStatsDay() == currentDay) {
            return;
        }

        // Food 300 with 3 farmers, population 10 and a decay of 5 gives 300 + 36 - 5 - 5 = 326.
        // The thresholds below test the stored food and fear, not these new totals.
        int food = mem.food() + farmerCount * 12 - Math.max(0, population / 2) - PuebloConfig.dailyFoodDecay.get();
        if (mem.food() < 200) {
            food -= 6;
        }

        // Security 200 with 1 golem, 3 farmers and 5 workstations gives 200 + 20 + 6 + 2 = 228,
        // then the flat -2 makes it 226.
        int security = mem.security() + golemCount * 20 + farmerCount * 2 + workstationCount / 2;
        if (mem.fear() > 500) {
            security -= 8;
        }
        security -= 2;

        // Integer division means 5 workstations add only 2.
        int prosperity = mem.prosperity() + workstationCount / 2 + golemCount / 2;
        if (mem.fear() > 650) {
            prosperity -= 10;
        }
        // The hunger decay applies while food is below half of max_food.
        if (mem.food() < PuebloConfig.maxFood.get() / 2) {
            prosperity -= PuebloConfig.prosperityDecayWhenHungry.get();
        }

        // Fear falls by 6 each day before the trait, specialization and biome changes.
        int fear = mem.fear() - 6;
        int trust = mem.trust();
        int morale = mem.morale();

        switch (mem.trait()) {
            case AGRICULTURAL -> {
                food += 18 + farmerCount * 4;
                prosperity += 2;
                morale += 2;
            }
            case MINING -> {
                prosperity += 8;
                security += 4;
                food -= 4;
            }
            case TRADING -> {
                prosperity += 10;
                trust += 3;
                morale += 2;
            }
            case FRONTIER -> {
                security += 12;
                fear += 5;
                morale -= 1;
            }
            case FEARFUL -> {
                fear += 12;
                security -= 4;
                morale -= 3;
            }
            case PROSPEROUS -> {
                prosperity += 14;
                food -= 6;
                trust += 2;
                morale += 3;
            }
            case ISOLATED -> {
                prosperity -= 3;
                trust -= 1;
                fear = Math.max(0, fear - 3);
            }
            default -> {
            }
        }

        switch (mem.specialization()) {
            case FOOD -> {
                food += 28 + farmerCount * 3;
                prosperity += 4;
                morale += 4;
            }
            case MINING -> {
                prosperity += 14;
                security += 8;
                food -= 5;
            }
            case TRADE -> {
                prosperity += 18;
                trust += 6;
                food -= 2;
                morale += 3;
            }
            case DEFENSE -> {
                security += 24;
                fear = Math.max(0, fear - 8);
                prosperity -= 3;
                morale += 2;
            }
            default -> {
            }
        }

        // Unlike the earlier checks, these morale thresholds use the running totals after the
        // trait and specialization changes, but before the biome modifiers.
        if (food > 450) {
            morale += 6;
        }
        if (security > 350) {
            morale += 4;
        }
        if (fear > 500) {
            morale -= 12;
        }
        if (food < 160) {
            morale -= 10;
        }
        // An empty village loses 20 morale here and is hit again by the population == 0 penalties
        // after the biome step.
        if (population <= 0) {
            morale -= 20;
        }
        if (mem.emergency()) {
            morale -= 6;
        }

        // Biome economy adds its daily modifiers.
        VillageBiomeEconomy.MutableEconomy bio = new VillageBiomeEconomy.MutableEconomy();
        mem.biomeEconomy().apply(mem, bio);
        food += bio.food;
        security += bio.security;
        prosperity += bio.prosperity;
        fear += bio.fear;
        morale += bio.morale;

        if (population == 0) {
            fear += 8;
            trust -= 3;
            food -= 12;
        }

        // Every stat is clamped once, after all the daily changes, so values in between may go
        // below zero or above the max. Trust is the only stat with a negative floor.
        mem.setFood(clamp(food, 0, PuebloConfig.maxFood.get()));
        mem.setSecurity(clamp(security, 0, PuebloConfig.maxSecurity.get()));
        mem.setProsperity(clamp(prosperity, 0, PuebloConfig.maxProsperity.get()));
        mem.setFear(clamp(fear, 0, PuebloConfig.maxFear.get()));
        mem.setTrust(clamp(trust, -1000, 1000));
        mem.setMorale(clamp(morale, 0, PuebloConfig.maxMorale.get()));

        // Chronicle events apply their daily effects.
        VillageChronicleEffects.applyDaily(mem, currentDay);

        // The stage is computed after chronicle effects so that it reflects them. Setting
        // lastStatsDay last makes any later call on the same day stop at the daily guard.
        mem.setStage(VillageAgeEvaluator.computeStableAge(mem));
        mem.setLastStatsDay(currentDay);
        // Only a day with villagers counts as updated: markAbandoned measures the empty days from it.
        if (population > 0) {
            mem.setLastUpdatedDay(currentDay);
        }
    }

    public static int computeStage(VillageMemory mem) {
        return VillageAgeEvaluator.computeStableAge(mem);
    }

    public static void onMonsterKilled(VillageMemory mem) {
        // Fear is raised by 8 and then lowered by 4 with a floor at zero, and any emergency is
        // cleared.
        mem.addSecurity(3);
        mem.addTrust(2);
        mem.addMorale(4);
        mem.addFear(8);
        mem.setEmergency(false);
        mem.setFear(Math.max(0, mem.fear() - 4));
    }

    public static void onContractCompleted(VillageMemory mem, int food, int security, int prosperity, int fear, int trust) {
        mem.addFood(food);
        mem.addSecurity(security);
        mem.addProsperity(prosperity);
        mem.addFear(fear);
        mem.addTrust(trust);
        // The morale bonus is the sum of the food, security, prosperity and trust rewards divided
        // by 25, with fear left out, and is at least 4. Rewards of 200, 100, 100 and 100 give 20,
        // while small or negative sums give 4.
        mem.addMorale(Math.max(4, (food + security + prosperity + trust) / 25));
        mem.setEmergency(false);
    }

    public static void onTrade(VillageMemory mem) {
        mem.addProsperity(3);
        mem.addFood(1);
        mem.addTrust(1);
        mem.addMorale(1);
    }

    public static void applyDecayOnNoActivity(VillageMemory mem) {
        mem.reduceFear(PuebloConfig.fearDecayPerDay.get());
        mem.addFood(-1);
        mem.addProsperity(-1);
        mem.addMorale(-1);
    }

    private static int countBeds(ServerLevel level, BlockPos origin, int radius) {
        // The number of bed POIs counted is capped at the config limit but is always allowed to
        // reach at least 100.
        int maxChecks = Math.max(100, PuebloConfig.maxBlocksScannedPerVillage.get());
        return (int) level.m_8904_().m_27181_(
                poi -> poi.m_203565_(PoiTypes.f_218060_),
                origin,
                radius,
                PoiManager.Occupancy.ANY)
            .filter(poi -> level.m_46805_(poi.m_27257_()))
            .limit(maxChecks)
            .count();
    }


    private static int countWorkstations(ServerLevel level, BlockPos origin, int radius) {
        int maxChecks = Math.max(100, PuebloConfig.maxBlocksScannedPerVillage.get());
        return (int) level.m_8904_().m_27181_(
                poi -> poi.m_203656_(PoiTypeTags.f_215875_),
                origin,
                radius,
                PoiManager.Occupancy.ANY)
            .filter(poi -> level.m_46805_(poi.m_27257_()))
            .limit(maxChecks)
            .count();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The same box shape as VillageScanner: radius r horizontally, 16 blocks vertically, and +1.0
     * on the max X and Z edges to include the column at c + r.
     */
    public static AABB bounds(BlockPos c, int r) {
        return new AABB(c.m_123341_() - r, c.m_123342_() - 16, c.m_123343_() - r, c.m_123341_() + r + 1.0, c.m_123342_() + 16, c.m_123343_() + r + 1.0);
    }
}
