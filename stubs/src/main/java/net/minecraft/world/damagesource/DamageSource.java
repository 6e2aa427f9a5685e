// Stand-in for Minecraft/Forge: DamageSource, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity; the causing entity is null for environmental damage. */
public class DamageSource {
    private final Entity causingEntity;

    public DamageSource(Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    /** getEntity: the causing entity (a projectile's owner stays on the projectile). */
    public Entity m_7639_() {
        return causingEntity;
    }
}
