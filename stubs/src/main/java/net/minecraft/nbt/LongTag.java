// Stand-in for Minecraft/Forge: an NBT long, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    LongTag(long value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
