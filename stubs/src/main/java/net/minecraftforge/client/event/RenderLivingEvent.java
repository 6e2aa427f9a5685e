// Stand-in for Minecraft/Forge: Forge's RenderLivingEvent, written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

/** M stands for the entity model type; the stand-in draws no models. */
public abstract class RenderLivingEvent<E extends LivingEntity, M> extends Event {
    private final E entity;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    protected RenderLivingEvent(E entity, PoseStack poseStack, MultiBufferSource multiBufferSource) {
        this.entity = entity;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public E getEntity() {
        return entity;
    }

    /** The pose is at the entity's feet, relative to the camera. */
    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    /** Posted after a living entity has been drawn. */
    public static class Post<E extends LivingEntity, M> extends RenderLivingEvent<E, M> {
        public Post(E entity, PoseStack poseStack, MultiBufferSource multiBufferSource) {
            super(entity, poseStack, multiBufferSource);
        }
    }
}
