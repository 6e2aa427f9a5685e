// Stand-in for Minecraft/Forge: the sounds the mod plays, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** VILLAGER_NO */
    public static final SoundEvent f_12507_ = sound("entity.villager.no");
    /** BELL_BLOCK */
    public static final SoundEvent f_11699_ = sound("block.bell.use");
    /** VILLAGER_AMBIENT */
    public static final SoundEvent f_12503_ = sound("entity.villager.ambient");
    /** VILLAGER_CELEBRATE */
    public static final SoundEvent f_12504_ = sound("entity.villager.celebrate");
    /** RAID_HORN, held as a registry holder */
    public static final Holder.Reference<SoundEvent> f_12355_ = holder("event.raid.horn");
    /** CHEST_OPEN */
    public static final SoundEvent f_11749_ = sound("block.chest.open");
    /** VILLAGER_YES */
    public static final SoundEvent f_12509_ = sound("entity.villager.yes");
    /** STONE_PLACE */
    public static final SoundEvent f_12447_ = sound("block.stone.place");

    private SoundEvents() {
    }

    /**
     * Neither helper registers anything, whereas the real class registers every sound in the sound
     * event registry and keeps the raid horn's holder from that registration.
     */
    private static SoundEvent sound(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }

    private static Holder.Reference<SoundEvent> holder(String path) {
        ResourceKey<Registry<SoundEvent>> registry = ResourceKey.m_135788_(new ResourceLocation("sound_event"));
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return new Holder.Reference<>(ResourceKey.m_135785_(registry, id), SoundEvent.m_262824_(id));
    }
}
