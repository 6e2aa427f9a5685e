// Stand-in for Minecraft/Forge: the client LanguageManager, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class LanguageManager {
    private String selected = "en_us";

    /** getSelected: the language code, e.g. "en_us" or "es_es" */
    public String m_264236_() {
        return selected;
    }

    /** Selects a language code and loads its translations over the English ones. */
    public void select(String code) {
        this.selected = code;
        Language.load(code);
    }
}
