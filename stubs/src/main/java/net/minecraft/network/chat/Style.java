// Stand-in for Minecraft/Forge: the style of a text part (its colour), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY: no colour of its own */
    public static final Style f_131099_ = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    /** getColor: null when the style has none (the parent's applies) */
    public TextColor m_131135_() {
        return color;
    }

    /** withColor */
    public Style m_131148_(TextColor color) {
        return new Style(color);
    }

    /** applyFormat: a copy with that colour */
    public Style m_131157_(ChatFormatting formatting) {
        return new Style(TextColor.m_131270_(formatting));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }
}
