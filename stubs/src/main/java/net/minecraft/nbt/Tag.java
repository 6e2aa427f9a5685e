// Stand-in for Minecraft/Forge: an NBT value, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.nbt;

/** Type ids as in the game: 1 byte, 3 int, 4 long, 5 float, 8 string, 9 list, 10 compound. */
public interface Tag {
    /** getId */
    byte m_7060_();

    /** copy (deep for lists and compounds) */
    Tag m_6426_();

    /** getAsString */
    String m_7916_();
}
