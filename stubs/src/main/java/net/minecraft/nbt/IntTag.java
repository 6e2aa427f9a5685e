// Stand-in for Minecraft/Forge: an NBT int, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    IntTag(int value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
