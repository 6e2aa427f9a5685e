// Stand-in for Minecraft/Forge: HitResult, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** getType. */
    public abstract Type m_6662_();

    public enum Type {
        BLOCK
    }
}
