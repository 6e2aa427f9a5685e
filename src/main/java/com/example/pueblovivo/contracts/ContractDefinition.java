/*
 * Defines the steward's contracts as enum constants, each holding an id, a label, a goal kind, a
 * target count, the items that count for deliveries, a configurable reward item with a fallback
 * id, and five village stat changes. byId turns a stored id back into a constant by scanning every
 * value. The reward item and amount are read from the config on each call, and trust() swaps in a
 * config value for the protect contract.
 */
package com.example.pueblovivo.contracts;

import com.example.pueblovivo.config.PuebloConfig;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The five contracts the steward hands out. The Spanish label is what the client's contract list
 * translates (PuebloClientText.translateContractLine); the village gains are passed to
 * VillageStatsCalculator.onContractCompleted on completion.
 */
public enum ContractDefinition {
    /**
     * Arguments in order: id, label, goal, target, items, reward config value, fallback item id,
     * then food, security, prosperity, fear and trust changes. The item list is empty because
     * kills, not items, are counted.
     */
    KILL_ZOMBIES("kill_zombies", "Matar zombies", GoalType.KILL_ZOMBIES, 8, List.of(),
            PuebloConfig.contractRewardItemKill, "minecraft:gold_nugget", 0, 40, 10, -20, 10),
    /**
     * Either listed item counts, and their amounts add up toward the target of 16.
     */
    DELIVER_WHEAT("deliver_wheat", "Entregar trigo/pan", GoalType.DELIVER_ITEMS, 16, List.of(Items.f_42405_, Items.f_42406_),
            PuebloConfig.contractRewardItemWheat, "minecraft:bread", 80, 0, 20, 0, 10),
    DELIVER_IRON("deliver_iron", "Entregar hierro", GoalType.DELIVER_ITEMS, 8, List.of(Items.f_42416_),
            PuebloConfig.contractRewardItemIron, "minecraft:iron_nugget", 0, 30, 40, 0, 10),
    DELIVER_ROTTEN_FLESH("deliver_rotten_flesh", "Entregar carne podrida", GoalType.DELIVER_ITEMS, 16, List.of(Items.f_42583_),
            PuebloConfig.contractRewardItemRottedFlesh, "minecraft:coal", 0, 20, 10, -10, 10),
    /**
     * Target 1 because the guard is one night, settled as a whole; the trust argument of 0 is
     * replaced in trust().
     */
    PROTECT_VILLAGE("protect_village", "Proteger la aldea", GoalType.PROTECT_VILLAGE, 1, List.of(),
            PuebloConfig.contractRewardItemProtect, "minecraft:diamond", 0, 60, 0, -30, 0);

    public enum GoalType {
        KILL_ZOMBIES,
        DELIVER_ITEMS,
        PROTECT_VILLAGE
    }

    private final String id;
    private final String label;
    private final GoalType goal;
    /**
     * Kills or items needed to finish; for the protect contract only 1.
     */
    private final int target;
    /** Any of these items counts toward a delivery. */
    private final List<Item> items;
    private final ForgeConfigSpec.ConfigValue<String> rewardItem;
    /**
     * Item id handed to PuebloConfig.parseItem alongside the configured value.
     */
    private final String rewardFallback;
    private final int food;
    private final int security;
    private final int prosperity;
    private final int fear;
    /** The protect contract's trust comes from trust_gain_defense instead. */
    private final int trust;

    ContractDefinition(String id, String label, GoalType goal, int target, List<Item> items,
                       ForgeConfigSpec.ConfigValue<String> rewardItem, String rewardFallback,
                       int food, int security, int prosperity, int fear, int trust) {
        this.id = id;
        this.label = label;
        this.goal = goal;
        this.target = target;
        this.items = items;
        this.rewardItem = rewardItem;
        this.rewardFallback = rewardFallback;
        this.food = food;
        this.security = security;
        this.prosperity = prosperity;
        this.fear = fear;
        this.trust = trust;
    }

    /** Null for an unknown id, such as one saved by an older version. */
    public static ContractDefinition byId(String id) {
        // The id is on the left of equals, so a null argument finds no match and returns null
        // without throwing.
        for (ContractDefinition definition : values()) {
            if (definition.id.equals(id)) {
                return definition;
            }
        }
        return null;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public GoalType goal() {
        return goal;
    }

    public int target() {
        return target;
    }

    public List<Item> items() {
        return items;
    }

    /**
     * For example "contract.pueblovivo.kill_zombies".
     */
    public String descriptionKey() {
        return "contract.pueblovivo." + id;
    }

    public Item rewardItem() {
        // Read each time it is called, so a config change applies to the next reward paid.
        return PuebloConfig.parseItem(rewardItem.get(), rewardFallback);
    }

    /** Deliveries share one amount; kill and protect have their own. */
    public int rewardAmount() {
        // The switch names every GoalType and has no default, so adding a goal kind without a case
        // here stops compiling.
        return switch (goal) {
            case KILL_ZOMBIES -> PuebloConfig.contractRewardAmountKill.get();
            case DELIVER_ITEMS -> PuebloConfig.contractRewardAmountDelivery.get();
            case PROTECT_VILLAGE -> PuebloConfig.contractRewardAmountProtect.get();
        };
    }

    /**
     * Package-private, so only the contracts package reads the stat changes.
     */
    int food() {
        return food;
    }

    int security() {
        return security;
    }

    int prosperity() {
        return prosperity;
    }

    int fear() {
        return fear;
    }

    int trust() {
        // For PROTECT_VILLAGE the stored 0 is never returned; the configured defense gain is used
        // every time.
        return goal == GoalType.PROTECT_VILLAGE ? PuebloConfig.trustGainDefense.get() : trust;
    }
}
