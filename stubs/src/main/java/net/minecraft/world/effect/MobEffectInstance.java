// Stand-in for Minecraft/Forge: an active status effect (kind, duration, amplifier), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getAmplifier: 0 is level I */
    public int m_19564_() {
        return amplifier;
    }
}
