// Stand-in for Minecraft/Forge: the point-of-interest type tags, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;

public class PoiTypeTags {
    /** ACQUIRABLE_JOB_SITE: the workstation POIs */
    public static final TagKey<PoiType> f_215875_ = TagKey.m_203882_(
            ResourceKey.m_135788_(new ResourceLocation("point_of_interest_type")),
            new ResourceLocation("acquirable_job_site"));

    private PoiTypeTags() {
    }
}
