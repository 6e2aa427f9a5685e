// Stand-in for Minecraft/Forge: LivingEntity, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** Health, damage and death, effects, navigation and look targets, swings and a few flags. */
public class LivingEntity extends Entity {
    private float health;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl();
    private final List<InteractionHand> swings = new ArrayList<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean baby;
    private boolean sleeping;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = type.maxHealth();
    }

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
        this.health = type.maxHealth();
    }

    /** Ticks the navigation unless the AI is off. */
    @Override
    public void tick() {
        super.tick();
        if (!noAi) {
            navigation.tick();
        }
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /**
     * Driver: damage from an attacker (null: environmental). Posts LivingDamageEvent (cancelling stops
     * it); at 0 health posts LivingDeathEvent and removes the entity. Returns whether damage was dealt.
     */
    public boolean hurt(Entity attacker, float amount) {
        if (!m_6084_()) {
            return false;
        }
        DamageSource source = new DamageSource(attacker);
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return false;
        }
        health = Math.max(0.0F, health - damage.getAmount());
        if (health <= 0.0F) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
            m_146870_();
        }
        return true;
    }

    /** getNavigation. */
    public PathNavigation m_21573_() {
        return navigation;
    }

    /** getLookControl. */
    public LookControl m_21563_() {
        return lookControl;
    }

    /** swing: recorded in swings. */
    public void m_6674_(InteractionHand hand) {
        swings.add(hand);
    }

    /** getEffect: null when the effect is not active. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** isNoAi. */
    public boolean m_21525_() {
        return noAi;
    }

    /** setNoAi. */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** setPersistenceRequired. */
    public void m_21530_() {
        persistenceRequired = true;
    }

    /** isBaby. */
    public boolean m_6162_() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    /** isSleeping. */
    public boolean m_5803_() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }
}
