// Stand-in for Minecraft/Forge: EntityType, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An entity kind with its size, health and factory; compared by identity. */
public class EntityType<T extends Entity> {
    public static final EntityType<Villager> f_20492_ = new EntityType<>("villager", Villager::new, 0.6F, 1.95F, 20.0F);
    public static final EntityType<IronGolem> f_20460_ = new EntityType<>("iron_golem", IronGolem::new, 1.4F, 2.7F, 100.0F);
    public static final EntityType<ZombieVillager> f_20530_ = new EntityType<>("zombie_villager", ZombieVillager::new, 0.6F, 1.95F, 20.0F);
    public static final EntityType<Zombie> f_20501_ = new EntityType<>("zombie", Zombie::new, 0.6F, 1.95F, 20.0F);
    public static final EntityType<Monster> f_20524_ = new EntityType<>("skeleton", Monster::new, 0.6F, 1.99F, 20.0F);
    public static final EntityType<Monster> f_20495_ = new EntityType<>("witch", Monster::new, 0.6F, 1.95F, 26.0F);
    public static final EntityType<Pillager> f_20513_ = new EntityType<>("pillager", Pillager::new, 0.6F, 1.95F, 24.0F);
    /** Players are made by the server (login), not by this factory. */
    public static final EntityType<Player> f_20532_ = new EntityType<>("player", null, 0.6F, 1.8F, 20.0F);

    /** How a type makes a new entity. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float maxHealth;

    public EntityType(String path, EntityFactory<T> factory, float width, float height, float maxHealth) {
        this.id = new ResourceLocation("minecraft", path);
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    /** create: a new entity in the level, not yet added to it (ServerLevel.m_7967_ adds). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getDescriptionId. */
    public String m_20675_() {
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public ResourceLocation id() {
        return id;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float maxHealth() {
        return maxHealth;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
