// Stand-in for Minecraft/Forge: VillagerData, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity.npc;

/** Immutable type, profession and level (1..5); the setters return copies. */
public final class VillagerData {
    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    /** getProfession. */
    public VillagerProfession m_35571_() {
        return profession;
    }

    /** getLevel. */
    public int m_35576_() {
        return level;
    }

    /** setType. */
    public VillagerData m_35567_(VillagerType newType) {
        return new VillagerData(newType, profession, level);
    }

    /** setProfession. */
    public VillagerData m_35565_(VillagerProfession newProfession) {
        return new VillagerData(type, newProfession, level);
    }

    /** setLevel. */
    public VillagerData m_35561_(int newLevel) {
        return new VillagerData(type, profession, newLevel);
    }

    @Override
    public String toString() {
        return type + "/" + profession + "/" + level;
    }
}
