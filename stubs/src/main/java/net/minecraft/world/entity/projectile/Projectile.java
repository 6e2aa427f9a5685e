// Stand-in for Minecraft/Forge: Projectile, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** getOwner. */
    public Entity m_19749_() {
        return owner;
    }
}
