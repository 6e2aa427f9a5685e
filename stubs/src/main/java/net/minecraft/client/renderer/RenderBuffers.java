// Stand-in for Minecraft/Forge: RenderBuffers (the client's buffer holder), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
