// Stand-in for Minecraft/Forge: an NBT byte, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
