/*
 * Lets the player choose where a village project goes before it is requested. start arms a pending
 * project type and label. While a type is armed, each frame draws an outline of the planned block
 * positions around the block under the crosshair. The next main-hand right click on a block sends
 * a CreateProjectPacket for that anchor and disarms. The two static fields are the state shared by
 * these entry points, and the outline and the click both go through markerPos, so the request
 * matches the drawn outline.
 */
package com.example.pueblovivo.client;

import com.example.pueblovivo.network.CreateProjectPacket;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.village.project.VillageProject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "pueblovivo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProjectPlacementPreviewRenderer {
    /**
     * Pending project type. Null means nothing is armed, and both event handlers then return at
     * once.
     */
    private static String activeType;
    private static String activeLabel;

    private ProjectPlacementPreviewRenderer() {}

    /**
     * Arms placement mode and replaces any earlier pending type. If there is no local player yet,
     * the prompt is skipped but the mode is still armed.
     */
    public static void start(String projectType, String label) {
        activeType = projectType;
        activeLabel = label;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5661_(Component.m_237110_("message.pueblovivo.project.place_preview", label), true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Clicks pass through untouched unless a type is armed, the level check passes and the
        // main hand is used.
        if (activeType == null || !event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        BlockPos anchor = markerPos(event.getPos(), event.getFace());
        PuebloNetwork.sendToServer(new CreateProjectPacket(activeType, anchor));
        if (event.getEntity() instanceof LocalPlayer player) {
            player.m_5661_(Component.m_237110_("message.pueblovivo.project.confirmed", activeLabel), true);
        }
        // Clearing state right after sending makes placement one-shot, so the next project needs
        // another start call. Cancelling keeps the click from also acting on the block.
        activeType = null;
        activeLabel = null;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (activeType == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        // Nothing is drawn while the crosshair is not on a block.
        BlockPos anchor = currentAnchor(mc);
        if (anchor == null) {
            return;
        }

        // The layouts live in VillageProject, so the outline is the plan the server builds.
        List<BlockPos> positions = VillageProject.plannedPositions(activeType, anchor, anchor);
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        VertexConsumer lines = mc.m_91269_().m_110104_().m_6299_(RenderType.m_110504_());

        // The anchor box is drawn brighter than the rest of the outline.
        for (int i = 0; i < positions.size(); i++) {
            BlockPos pos = positions.get(i);
            // Index 0 gets alpha 0.82 and the rest get 0.42. The tint depends only on the type:
            // watchtower (0.72, 0.68, 0.48), wheat_field (0.42, 0.86, 0.48), torch_zone (0.42,
            // 0.68, 0.36), and any other type (0.42, 0.68, 0.48).
            float alpha = i == 0 ? 0.82F : 0.42F;
            float red = "watchtower".equals(activeType) ? 0.72F : 0.42F;
            float green = "wheat_field".equals(activeType) ? 0.86F : 0.68F;
            float blue = "torch_zone".equals(activeType) ? 0.36F : 0.48F;
            // The box is grown by 0.08 and shifted by the negated camera position, because the
            // lines are drawn relative to the camera.
            AABB box = new AABB(pos).m_82406_(0.08D).m_82386_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
            LevelRenderer.m_109646_(poseStack, lines, box, red, green, blue, alpha);
        }
    }

    private static BlockPos currentAnchor(Minecraft mc) {
        // Any hit that is not a block hit, such as an entity or a miss, yields null.
        HitResult hit = mc.f_91077_;
        if (hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK) {
            return markerPos(blockHit.m_82425_(), blockHit.m_82434_());
        }
        return null;
    }

    // Anchor next to the clicked face; for horizontal faces it is lifted one block.
    private static BlockPos markerPos(BlockPos clicked, Direction face) {
        BlockPos relative = clicked.m_121945_(face);
        if (face.m_122434_().m_122478_()) {
            return relative;
        }
        return relative.m_7494_();
    }
}
