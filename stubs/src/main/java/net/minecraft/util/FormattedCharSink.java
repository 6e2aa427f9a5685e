// Stand-in for Minecraft/Forge: a receiver of styled characters, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept: one code point at a char index with its style; false stops the walk */
    boolean m_6411_(int index, Style style, int codePoint);
}
