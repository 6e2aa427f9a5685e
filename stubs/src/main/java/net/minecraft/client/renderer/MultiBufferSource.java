// Stand-in for Minecraft/Forge: MultiBufferSource (one vertex buffer per render type), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();

        /** getBuffer */
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new VertexConsumer() {
                @Override
                public String toString() {
                    return "buffer " + t;
                }
            });
        }
    }
}
