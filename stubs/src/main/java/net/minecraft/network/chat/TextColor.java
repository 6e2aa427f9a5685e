// Stand-in for Minecraft/Forge: a text colour, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    /** The ChatFormatting name ("gold") for named colours, else null. */
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** fromLegacyFormat */
    public static TextColor m_131270_(ChatFormatting formatting) {
        return new TextColor(formatting.m_126665_(), formatting.name().toLowerCase(java.util.Locale.ROOT));
    }

    /** The JSON form: the colour's name, or "#RRGGBB". */
    String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    /** Reads the JSON form; null if it is neither a colour name nor "#RRGGBB". */
    static TextColor parse(String text) {
        if (text.startsWith("#")) {
            try {
                return new TextColor(Integer.parseInt(text.substring(1), 16), null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.name().equalsIgnoreCase(text)) {
                return m_131270_(formatting);
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}
