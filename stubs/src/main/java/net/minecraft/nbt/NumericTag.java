// Stand-in for Minecraft/Forge: a numeric NBT value, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsNumber */
    public abstract Number m_8103_();

    @Override
    public NumericTag m_6426_() {
        return this; // immutable
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.m_7060_() == m_7060_() && t.m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() {
        return m_8103_().hashCode();
    }
}
