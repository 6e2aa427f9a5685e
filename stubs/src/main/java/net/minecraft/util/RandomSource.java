// Stand-in for Minecraft/Forge: a level's random numbers, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create: seeded, so a run can be repeated */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(new Random(seed));
    }

    /** nextInt: 0 to bound - 1 */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextBoolean */
    public boolean m_188499_() {
        return random.nextBoolean();
    }

    /** nextFloat: 0 (inclusive) to 1 (exclusive) */
    public float m_188501_() {
        return random.nextFloat();
    }
}
