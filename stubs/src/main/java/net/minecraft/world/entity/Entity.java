// Stand-in for Minecraft/Forge: Entity, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Position, id, name and persistent data of anything in a level. */
public class Entity {
    private final EntityType<?> type;
    private Level level;
    private final UUID uuid;
    /** tickCount. */
    public int f_19797_;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private Component customName;
    private boolean customNameVisible;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this(type, level, UUID.randomUUID());
    }

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    /** Called once per tick by the level. */
    public void tick() {
        f_19797_++;
    }

    /** getType. */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer: null outside a server level. */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** blockPosition. */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** setPos. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo: position and rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** distanceToSqr to a point. */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr to another entity. */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    /** getBbHeight. */
    public float m_20206_() {
        return type.height();
    }

    /** getBoundingBox: width by height, feet at y. */
    public AABB m_20191_() {
        double half = type.width() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    /** isRemoved. */
    public boolean m_213877_() {
        return removed;
    }

    /** discard: removes the entity from its level. */
    public void m_146870_() {
        removed = true;
    }

    /** isAlive. */
    public boolean m_6084_() {
        return !removed;
    }

    /** setCustomName. */
    public void m_6593_(Component name) {
        this.customName = name;
    }

    /** getCustomName. */
    public Component m_7770_() {
        return customName;
    }

    /** setCustomNameVisible. */
    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    /** getName: the custom name, else the type's name. */
    public Component m_5446_() {
        return customName != null ? customName : Component.m_237115_(type.m_20675_());
    }

    /** Forge: persistent mod data, the same tag on every call. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type.id() + " " + uuid + " at " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
