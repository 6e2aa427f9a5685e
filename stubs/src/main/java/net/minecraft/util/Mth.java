// Stand-in for Minecraft/Forge: math helpers, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.util;

public class Mth {
    private Mth() {
    }

    /** floor */
    public static int m_14143_(float value) {
        int truncated = (int) value;
        return value < truncated ? truncated - 1 : truncated;
    }
}
