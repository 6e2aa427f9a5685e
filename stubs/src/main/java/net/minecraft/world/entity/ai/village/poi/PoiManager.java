// Stand-in for Minecraft/Forge: PoiManager, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;

/** POIs derived from the level's placed blocks at each query; nothing is ever claimed. */
public class PoiManager {
    private final Level level;

    public PoiManager(Level level) {
        this.level = level;
    }

    /** getInRange: POIs of matching kind within radius (squared distance), nearest first. */
    public Stream<PoiRecord> m_27181_(Predicate<Holder<PoiType>> typeFilter, BlockPos center, int radius, Occupancy occupancy) {
        double maxDistance = (double) radius * radius;
        return level.placedBlocks().entrySet().stream()
                .filter(entry -> entry.getKey().m_123331_(center) <= maxDistance)
                .map(entry -> {
                    Holder<PoiType> type = PoiTypes.forState(entry.getValue());
                    return type == null ? null : new PoiRecord(entry.getKey(), type);
                })
                .filter(Objects::nonNull)
                .filter(poi -> typeFilter.test(poi.m_218018_()))
                .sorted(Comparator.<PoiRecord>comparingDouble(poi -> poi.m_27257_().m_123331_(center))
                        .thenComparingInt(poi -> poi.m_27257_().m_123341_())
                        .thenComparingInt(poi -> poi.m_27257_().m_123342_())
                        .thenComparingInt(poi -> poi.m_27257_().m_123343_()));
    }

    /** Only ANY is meaningful here (no tickets are ever taken). */
    public enum Occupancy {
        ANY
    }
}
