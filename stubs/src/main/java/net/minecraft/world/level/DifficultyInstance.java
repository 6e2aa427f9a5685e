// Stand-in for Minecraft/Forge: DifficultyInstance (what ServerLevel.m_6436_ returns), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level;

/** Only passed on to Pillager.m_6518_; every place has normal difficulty here. */
public class DifficultyInstance {
    private final long dayTime;

    public DifficultyInstance(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public String toString() {
        return "normal difficulty at day time " + dayTime;
    }
}
