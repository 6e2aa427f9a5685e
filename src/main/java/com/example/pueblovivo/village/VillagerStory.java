/*
 * A fixed set of villager requests. Each names a preferred profession (null for none), an item and
 * count to hand over, food, security and prosperity values, and a fear change. Translation keys
 * for name, bubble and description are all built from the id.
 */
package com.example.pueblovivo.village;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum VillagerStory {
    /**
     * Arguments in order: id, profession, item, count, food, security, prosperity, fear;
     * LOST_SEEDS, for example, asks for 12 and carries 45 food, 10 prosperity and -4 fear.
     */
    LOST_SEEDS("lost_seeds", VillagerProfession.f_35590_, Items.f_42404_, 12, 45, 0, 10, -4),
    REPAIR_HOME("repair_home", null, Items.f_42647_, 16, 0, 12, 14, -6),
    NEED_LIGHT("need_light", null, Items.f_42000_, 8, 0, 18, 8, -24),
    BLUNT_TOOLS("blunt_tools", null, Items.f_42427_, 1, 0, 8, 18, -2);

    private final String id;
    private final VillagerProfession preferredProfession;
    private final Item requiredItem;
    private final int requiredCount;
    private final int foodReward;
    private final int securityReward;
    private final int prosperityReward;
    private final int fearDelta;

    VillagerStory(String id, VillagerProfession preferredProfession, Item requiredItem, int requiredCount, int foodReward, int securityReward, int prosperityReward, int fearDelta) {
        this.id = id;
        this.preferredProfession = preferredProfession;
        this.requiredItem = requiredItem;
        this.requiredCount = requiredCount;
        this.foodReward = foodReward;
        this.securityReward = securityReward;
        this.prosperityReward = prosperityReward;
        this.fearDelta = fearDelta;
    }

    /**
     * Linear scan over values(); an unknown or null id returns null, so callers must handle null.
     */
    public static VillagerStory byId(String id) {
        for (VillagerStory story : values()) {
            if (story.id.equals(id)) {
                return story;
            }
        }
        return null;
    }

    public String id() {
        return id;
    }

    /**
     * Gives "story.pueblovivo.need_light.name" for NEED_LIGHT; the bubble and description keys
     * differ only in their last part.
     */
    public String villagerNameKey() {
        return "story.pueblovivo." + id + ".name";
    }

    public String bubbleKey() {
        return "story.pueblovivo." + id + ".bubble";
    }

    public String descriptionKey() {
        return "story.pueblovivo." + id + ".description";
    }

    public VillagerProfession preferredProfession() {
        return preferredProfession;
    }

    public Item requiredItem() {
        return requiredItem;
    }

    public int requiredCount() {
        return requiredCount;
    }

    public int foodReward() {
        return foodReward;
    }

    public int securityReward() {
        return securityReward;
    }

    public int prosperityReward() {
        return prosperityReward;
    }

    public int fearDelta() {
        return fearDelta;
    }
}
