// Stand-in for Minecraft/Forge: client I18n, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class I18n {
    private I18n() {
    }

    /** get: the translation of key (the key itself when unknown), formatted with args */
    public static String m_118938_(String key, Object... args) {
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
