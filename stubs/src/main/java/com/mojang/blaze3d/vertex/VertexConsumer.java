// Stand-in for Minecraft/Forge: blaze3d VertexConsumer (a buffer that vertices go into), written for Pueblo Vivo's calls; not the real host.
package com.mojang.blaze3d.vertex;

/** No vertices are built here: the stand-in records what is drawn at a higher level (LevelRenderer, Font). */
public interface VertexConsumer {
}
