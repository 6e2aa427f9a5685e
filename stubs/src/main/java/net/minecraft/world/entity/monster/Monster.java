// Stand-in for Minecraft/Forge: Monster, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A hostile mob (also the plain kind made by the skeleton and witch types). */
public class Monster extends LivingEntity {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
