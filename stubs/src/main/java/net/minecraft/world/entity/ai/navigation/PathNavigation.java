// Stand-in for Minecraft/Forge: PathNavigation, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** No path finding: the target is recorded and the entity walks straight to it, a step per tick. */
public class PathNavigation {
    /** Blocks per tick at speed 1.0. */
    private static final double STEP = 0.2D;
    private final Entity mob;
    private Vec3 target;
    private double speed;
    private boolean done = true;

    public PathNavigation(Entity mob) {
        this.mob = mob;
    }

    /** moveTo a point at a speed; the target stays recorded after arrival. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        this.done = false;
        return true;
    }

    /** The last requested target, or null. */
    public Vec3 getTarget() {
        return target;
    }

    /** Called by the entity's tick: one step toward the target. */
    public void tick() {
        if (done) {
            return;
        }
        double dx = target.f_82479_ - mob.m_20185_();
        double dy = target.f_82480_ - mob.m_20186_();
        double dz = target.f_82481_ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * STEP;
        if (distance <= step) {
            mob.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            done = true;
        } else {
            double f = step / distance;
            mob.m_6034_(mob.m_20185_() + dx * f, mob.m_20186_() + dy * f, mob.m_20189_() + dz * f);
        }
    }
}
