// Stand-in for Minecraft/Forge: the chat colours, written for Pueblo Vivo's calls; not the real host.
package net.minecraft;

public enum ChatFormatting {
    GOLD(0xFFAA00),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** getColor: the RGB value */
    public Integer m_126665_() {
        return color;
    }
}
