// Stand-in for Minecraft/Forge: EntityRenderDispatcher, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /** cameraOrientation: name tags and bubbles turn to face the camera */
    public Quaternionf m_253208_() {
        return camera.rotation();
    }
}
