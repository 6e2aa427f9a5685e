// Stand-in for Minecraft/Forge: SavedData, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Level data kept by DimensionDataStorage; written on save when dirty. */
public abstract class SavedData {
    private boolean dirty;

    /** save: writes this data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty. */
    public void m_77762_() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    void clearDirty() {
        dirty = false;
    }
}
