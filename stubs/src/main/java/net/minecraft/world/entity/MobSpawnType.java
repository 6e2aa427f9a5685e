// Stand-in for Minecraft/Forge: MobSpawnType, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT
}
