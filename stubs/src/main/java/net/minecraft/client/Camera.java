// Stand-in for Minecraft/Forge: Camera, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The client's view point: Minecraft.renderFrame() places it at the local player's eyes. */
public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Quaternionf rotation = new Quaternionf();

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** The view rotation; the stand-in camera keeps the identity. */
    public Quaternionf rotation() {
        return rotation;
    }
}
