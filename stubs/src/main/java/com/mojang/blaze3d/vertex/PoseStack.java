// Stand-in for Minecraft/Forge: blaze3d PoseStack (a stack of JOML matrices), written for Pueblo Vivo's calls; not the real host.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f()));
    }

    /** push */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(poses.getLast().pose)));
    }

    /** pop */
    public void m_85849_() {
        // This stub throws when popping the base pose; Minecraft's popPose simply removes the last
        // entry.
        if (poses.size() == 1) {
            throw new IllegalStateException("PoseStack pop without push");
        }
        poses.removeLast();
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        poses.getLast().pose.scale(x, y, z);
    }

    /** rotate */
    public void m_252781_(Quaternionf rotation) {
        poses.getLast().pose.rotate(rotation);
    }

    /** last */
    public Pose m_85850_() {
        return poses.getLast();
    }

    /**
     * Holds only the pose matrix, unlike Minecraft's Pose, which also carries a normal matrix that
     * scale and rotate update.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** the pose matrix */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
