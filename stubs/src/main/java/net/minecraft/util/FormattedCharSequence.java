// Stand-in for Minecraft/Forge: a line of styled characters (e.g. one wrapped line), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: hands every code point with its style to the sink, in order; false if the sink stopped */
    boolean m_13731_(FormattedCharSink sink);

    /** forward: the text's code points, all in one style */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.m_6411_(i, style, codePoint)) {
                    return false;
                }
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
