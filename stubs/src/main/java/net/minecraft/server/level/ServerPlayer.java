// Stand-in for Minecraft/Forge: ServerPlayer, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** A player on the server: chat received, permission level, advancements, and the driver's actions. */
public class ServerPlayer extends Player {
    /** Called when a player opens a chest (the client sets it to show the container screen). */
    public static BiConsumer<ServerPlayer, Container> CONTAINER_OPENED = (player, container) -> {
    };

    /** server. */
    public final MinecraftServer f_8924_;
    private final List<Component> messages = new ArrayList<>();
    private final PlayerAdvancements advancements;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name, PlayerAdvancements advancements) {
        super(level, id, name);
        this.f_8924_ = server;
        this.advancements = advancements;
    }

    /** serverLevel. */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** sendSystemMessage: recorded in messages(). */
    public void m_213846_(Component message) {
        messages.add(message);
    }

    /** Every message the player received, in order. */
    public List<Component> messages() {
        return messages;
    }

    /** The plain text of every message. */
    public List<String> messageTexts() {
        List<String> texts = new ArrayList<>();
        for (Component message : messages) {
            texts.add(message.getString());
        }
        return texts;
    }

    /** getAdvancements. */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    /** Driver: whether every criterion of that advancement is granted. */
    public boolean isAdvancementDone(ResourceLocation id) {
        return advancements.isDone(id);
    }

    /** hasPermissions. */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    /** Driver: sets the permission level (0 normal, 2 and more an operator). */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    /** Driver: moves the player onto the block centre of pos. */
    public void teleport(BlockPos pos) {
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
    }

    /**
     * Driver: right-clicks a block. RightClickBlock is posted for the main hand, then the off hand;
     * a cancelled event ends the click with its cancellation result. Unless cancelled, a block
     * entity that is a Container opens (CONTAINER_OPENED) and the click succeeds.
     */
    public InteractionResult rightClickBlock(BlockPos pos, Direction face) {
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(this, hand, pos, face);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return event.getCancellationResult();
            }
            BlockEntity blockEntity = m_284548_().m_7702_(pos);
            if (blockEntity instanceof Container container) {
                CONTAINER_OPENED.accept(this, container);
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Driver: right-clicks an entity. EntityInteract is posted per hand (main first); a cancelled
     * event ends it with its cancellation result. Unless cancelled, a villager with offers opens its
     * own trade on the main hand.
     */
    public InteractionResult interact(Entity target) {
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return event.getCancellationResult();
            }
            if (hand == InteractionHand.MAIN_HAND && target instanceof Villager villager && !villager.m_6616_().isEmpty()) {
                villager.m_7189_(this);
                villager.m_45301_(this, villager.m_5446_(), villager.m_7141_().m_35576_());
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    /** Driver: posts AttackEntityEvent; unless cancelled, a living target takes 1 damage from this player. */
    public boolean attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return false;
        }
        return target instanceof LivingEntity living && living.hurt(this, 1.0F);
    }

    /** Driver: uses the item held in that hand (Item.m_7203_). */
    public InteractionResult useItem(InteractionHand hand) {
        return m_21120_(hand).m_41720_().m_7203_(m_9236_(), this, hand).m_19089_();
    }

    /** Driver: replaces this player by a new one at the world spawn and posts PlayerEvent.Clone (wasDeath true). */
    public ServerPlayer respawn() {
        return f_8924_.respawn(this);
    }
}
