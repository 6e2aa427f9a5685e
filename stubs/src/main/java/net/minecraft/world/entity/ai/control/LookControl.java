// Stand-in for Minecraft/Forge: LookControl, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.phys.Vec3;

/** Records where the entity was told to look. */
public class LookControl {
    private Vec3 target;

    /** setLookAt. */
    public void m_24946_(double x, double y, double z) {
        this.target = new Vec3(x, y, z);
    }
}
