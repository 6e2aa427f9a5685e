package com.example.pueblovivo.village;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;

/**
 * Role and current task of a villager, kept in the villager's persistent data so they travel with
 * the entity. Roles are "steward", "master_builder", "civil_guardian" (the council) and "builder";
 * a blank role means the villager is unassigned.
 */
public final class VillageRoles {
    private static final String ROLE_KEY = "PuebloVivoRole";
    private static final String TASK_KEY = "PuebloVivoTask";
    private static final String TASK_PROJECT_KEY = "PuebloVivoTaskProject";

    private VillageRoles() {
    }

    /**
     * Never null: a villager without a role gives "".
     */
    public static String role(Villager villager) {
        return villager.getPersistentData().m_128461_(ROLE_KEY);
    }

    public static boolean hasRole(Villager villager, String role) {
        return role(villager).equals(role);
    }

    public static void assign(Villager villager, String role) {
        villager.getPersistentData().m_128359_(ROLE_KEY, role);
    }

    public static boolean isUnassigned(Villager villager) {
        return role(villager).isBlank();
    }

    /**
     * Tasks are "collect_materials", "build" and "rest", each for the project it serves.
     */
    public static void setTask(Villager villager, String task, String projectId) {
        CompoundTag data = villager.getPersistentData();
        data.m_128359_(TASK_KEY, task);
        data.m_128359_(TASK_PROJECT_KEY, projectId);
    }
}
