// Stand-in for Minecraft/Forge: PoiRecord (one point of interest), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public final class PoiRecord {
    private final BlockPos pos;
    private final Holder<PoiType> type;

    public PoiRecord(BlockPos pos, Holder<PoiType> type) {
        this.pos = pos;
        this.type = type;
    }

    /** getPos. */
    public BlockPos m_27257_() {
        return pos;
    }

    /** getPoiType. */
    public Holder<PoiType> m_218018_() {
        return type;
    }
}
