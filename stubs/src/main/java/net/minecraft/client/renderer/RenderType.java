// Stand-in for Minecraft/Forge: RenderType (how a buffer is drawn), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
