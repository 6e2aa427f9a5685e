// Stand-in for Minecraft/Forge: Pillager, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.DifficultyInstance;
import net.minecraft.world.level.Level;

public class Pillager extends Monster {
    private MobSpawnType spawnType;

    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
    }

    /** finalizeSpawn: records the spawn type; group data passes through. */
    public Object m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType type, Object groupData, CompoundTag tag) {
        this.spawnType = type;
        return groupData;
    }
}
