// Stand-in for Minecraft/Forge: VillagerProfession, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.npc;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A profession and its job-site block (null: none); compared by identity. */
public final class VillagerProfession {
    public static final VillagerProfession f_35585_ = new VillagerProfession("none", null);
    public static final VillagerProfession f_35586_ = new VillagerProfession("armorer", Blocks.f_50620_);
    public static final VillagerProfession f_35589_ = new VillagerProfession("cleric", Blocks.f_50255_);
    public static final VillagerProfession f_35590_ = new VillagerProfession("farmer", Blocks.f_50715_);
    public static final VillagerProfession f_35592_ = new VillagerProfession("fletcher", null);
    public static final VillagerProfession f_35594_ = new VillagerProfession("librarian", Blocks.f_50624_);
    public static final VillagerProfession f_35595_ = new VillagerProfession("mason", null);
    public static final VillagerProfession f_35598_ = new VillagerProfession("toolsmith", Blocks.f_50625_);

    /** Every profession, in the order the server posts their VillagerTradesEvent. */
    public static final List<VillagerProfession> ALL = List.of(
            f_35585_, f_35586_, f_35589_, f_35590_, f_35592_, f_35594_, f_35595_, f_35598_);

    private final String name;
    private final Block jobSite;

    private VillagerProfession(String name, Block jobSite) {
        this.name = name;
        this.jobSite = jobSite;
    }

    public String name() {
        return name;
    }

    public Block jobSite() {
        return jobSite;
    }

    @Override
    public String toString() {
        return name;
    }
}
