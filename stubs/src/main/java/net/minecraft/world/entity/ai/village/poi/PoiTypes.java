// Stand-in for Minecraft/Forge: PoiTypes, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/** The POI kinds: every bed's head is a home, the bell a meeting point, each profession's job-site block a job site. */
public final class PoiTypes {
    private static final ResourceKey<net.minecraft.core.Registry<PoiType>> REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("point_of_interest_type"));
    /** home. */
    public static final ResourceKey<PoiType> f_218060_ = key("home");
    private static final Holder<PoiType> HOME = new Holder.Reference<>(f_218060_, new PoiType(Set.of()));
    private static final List<Holder<PoiType>> BY_BLOCK = new ArrayList<>();

    static {
        BY_BLOCK.add(new Holder.Reference<>(key("meeting"), new PoiType(Set.of(Blocks.f_50680_))));
        Set<TagKey<PoiType>> jobSite = Set.of(PoiTypeTags.f_215875_);
        for (VillagerProfession profession : VillagerProfession.ALL) {
            if (profession.jobSite() != null) {
                BY_BLOCK.add(new Holder.Reference<>(key(profession.name()), new PoiType(Set.of(profession.jobSite())), jobSite));
            }
        }
    }

    private PoiTypes() {
    }

    private static ResourceKey<PoiType> key(String path) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(path));
    }

    /** The POI kind a block state makes, or null. */
    public static Holder<PoiType> forState(BlockState state) {
        if (state.m_60734_() instanceof BedBlock) {
            return state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD ? HOME : null;
        }
        for (Holder<PoiType> type : BY_BLOCK) {
            if (type.m_203334_().matches(state.m_60734_())) {
                return type;
            }
        }
        return null;
    }
}
