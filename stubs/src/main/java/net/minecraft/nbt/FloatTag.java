// Stand-in for Minecraft/Forge: an NBT float, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    FloatTag(float value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
