// Stand-in for Minecraft/Forge: LevelRenderer, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** There is no world renderer: box outlines are recorded, in world coordinates, for the frame being drawn. */
public class LevelRenderer {
    /** One drawn outline: the box in world coordinates and its colour. */
    public record Outline(AABB box, float red, float green, float blue, float alpha) {
    }

    /** Outlines drawn during the last Minecraft.renderFrame(). */
    public static final List<Outline> OUTLINES = new ArrayList<>();

    /** renderLineBox: the box is camera-relative, as the pose stack of a level stage is. */
    public static void m_109646_(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Vec3 camera = Minecraft.m_91087_().camera().m_90583_();
        AABB world = box.m_82386_(pose.m30() + camera.f_82479_, pose.m31() + camera.f_82480_, pose.m32() + camera.f_82481_);
        OUTLINES.add(new Outline(world, red, green, blue, alpha));
    }
}
