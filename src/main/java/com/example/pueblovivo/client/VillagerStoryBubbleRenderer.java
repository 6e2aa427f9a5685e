/*
 * Draws a quoted speech line above a villager after it renders, for villagers within 6 blocks and
 * only when the checks on minecraft's fields pass. The text comes from the villager's persistent
 * data, preferring the visible bubble and falling back to the story bubble. Values starting with a
 * mod prefix are treated as translation keys, and anything else is shown literally. The text is
 * placed above the head, turned with the camera rotation, scaled down, centred, and drawn
 * see-through over a translucent background.
 */
package com.example.pueblovivo.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "pueblovivo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillagerStoryBubbleRenderer {
    private VillagerStoryBubbleRenderer() {
    }

    @SubscribeEvent
    public static void onRenderVillager(RenderLivingEvent.Post<?, ?> event) {
        if (!(event.getEntity() instanceof Villager villager)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        // Only within 6 blocks (squared distance).
        if (minecraft.f_91074_.m_20280_(villager) > 36.0D) {
            return;
        }
        String bubble = villager.getPersistentData().m_128461_("PuebloVivoVisibleBubble");
        // The story bubble is used only when the visible bubble is blank; if both are blank,
        // nothing is drawn.
        if (bubble.isBlank()) {
            bubble = villager.getPersistentData().m_128461_("PuebloVivoStoryBubble");
        }
        if (bubble.isBlank()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // This push is matched by the pop at the end, keeping the event's shared pose stack
        // balanced.
        poseStack.m_85836_();
        // Lifts the text 0.55 blocks above the villager's height.
        poseStack.m_85837_(0.0D, villager.m_20206_() + 0.55D, 0.0D);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        // Each font pixel becomes 0.025 blocks, with X and Y negated so the text is not drawn
        // flipped.
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

        Font font = minecraft.f_91062_;
        MultiBufferSource buffer = event.getMultiBufferSource();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Only these two prefixes are translated; any other stored string is shown verbatim.
        Component bubbleText = bubble.startsWith("story.pueblovivo.") || bubble.startsWith("bubble.pueblovivo.")
                ? Component.m_237115_(bubble)
                : Component.m_237113_(bubble);
        Component text = Component.m_237113_("\u201C").m_7220_(bubbleText).m_130946_("\u201D");
        int width = font.m_92852_(text);
        // Centres the line on the villager; a 40-pixel-wide text starts at x = −20.
        int x = -width / 2;
        int background = 0xAA24170D;

        font.m_272077_(text, x, 0, 0xFFFFE6A8, false, matrix, buffer, Font.DisplayMode.SEE_THROUGH, background, 15728880);
        poseStack.m_85849_();
    }

}
