/*
 * Keeps each village's short text history, capped at twelve entries, and turns known Spanish
 * sentences into language-neutral encoded entries. add first tries canonicalize, which maps an
 * exact sentence or a known prefix to a translation key plus arguments, and encode packs that key
 * with the day into a tab-separated line; unmatched text is stored as a plain "Día N: text" line.
 * mark also records a flag with its day, so happenedWithin can ask how recently a turning point
 * occurred. read and write move the entry list to and from an NBT string list, and write keeps
 * only the newest twelve.
 */
package com.example.pueblovivo.village;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/** Small persistent history that records meaningful village turning points. */
public final class VillageChronicle {
    /**
     * Enforced twice: add drops the oldest entries from the front, and write skips them, so a 13th
     * add removes index 0.
     */
    private static final int MAX_ENTRIES = 12;

    /**
     * Flag names for mark and happenedWithin; they key the village's history flags, which are
     * separate from the chronicle text list.
     */
    public static final String FLAG_SURVIVED_RAID = "survived_raid";
    public static final String FLAG_VILLAGER_DEATH = "villager_death";
    public static final String FLAG_FAMILY_ARRIVED = "family_arrived";
    public static final String FLAG_FIRST_WALL = "first_wall";
    public static final String FLAG_EMERGENCY_RECOVERED = "emergency_recovered";
    public static final String FLAG_FIRST_THREAT_STARTED = "first_threat_started";
    public static final String FLAG_FIRST_THREAT_SCOUT = "first_threat_scout";
    public static final String FLAG_FIRST_THREAT_RESOLVED = "first_threat_resolved";

    private VillageChronicle() {}

    public static void add(VillageMemory village, long day, String text) {
        if (text == null || text.isBlank()) return;
        ChronicleMessage message = canonicalize(text);
        // Recognised text becomes an encoded line; anything else keeps its wording behind a day
        // prefix, so day 3 with unknown text stores "Día 3: " followed by that text.
        village.chronicleEntries().add(message == null
                ? "Día " + day + ": " + text
                : encode(day, message));
        // A loop rather than a single removal, so a list that is already over the cap is cut back
        // to twelve in one call.
        while (village.chronicleEntries().size() > MAX_ENTRIES) {
            village.chronicleEntries().remove(0);
        }
    }

    public static void mark(VillageMemory village, long day, String flag, String text) {
        // Blank or null text adds no entry, but the flag below is still set to this day.
        add(village, day, text);
        village.setHistoryFlag(flag, day);
    }

    public static boolean happenedWithin(VillageMemory village, String flag, long currentDay, int days) {
        long day = village.historyFlagDay(flag);
        // Only a positive stored day counts, and the window is inclusive: flag on day 10, current
        // day 15, days 5 gives 5 <= 5, so true; on day 16 it is false.
        return day > 0 && currentDay - day <= days;
    }

    public static List<String> read(CompoundTag tag, String key) {
        List<String> entries = new ArrayList<>();
        // 8 is the NBT string tag type
        ListTag list = tag.m_128437_(key, 8);
        for (int i = 0; i < list.size(); i++) entries.add(list.m_128778_(i));
        return entries;
    }

    public static ListTag write(List<String> entries) {
        ListTag list = new ListTag();
        // A null list writes an empty tag instead of failing.
        if (entries == null) return list;
        // With 15 entries, start is 15 - 12 = 3, so indices 3 to 14 are written; with 5 entries
        // start is 0.
        int start = Math.max(0, entries.size() - MAX_ENTRIES);
        for (int i = start; i < entries.size(); i++) list.add(StringTag.m_129297_(entries.get(i)));
        return list;
    }

    private static String encode(long day, ChronicleMessage message) {
        // For day 4 and an unlocked wall blueprint this builds "@pv", 4,
        // "chronicle.pueblovivo.blueprint_unlocked" and "$chronicle.pueblovivo.blueprint.wall",
        // joined by tabs.
        StringBuilder encoded = new StringBuilder("@pv\t").append(day).append('\t').append(message.key());
        for (String argument : message.arguments()) {
            // Tabs inside arguments become spaces so that they cannot add extra tab-separated
            // fields; the key itself is written unchanged.
            encoded.append('\t').append(argument.replace('\t', ' '));
        }
        return encoded.toString();
    }

    private static ChronicleMessage canonicalize(String text) {
        // Whole-sentence matches are tried first and must match exactly, including the final
        // period; the escaped and the literal accented letters give the same strings.
        ChronicleMessage exact = switch (text) {
            case "La aldea pasó una noche peligrosa." -> message("chronicle.pueblovivo.dangerous_night");
            case "La noche peligrosa terminó en un ataque pequeño." -> message("chronicle.pueblovivo.dangerous_night_attack");
            case "La aldea sobrevivió una noche peligrosa gracias a su preparación." -> message("chronicle.pueblovivo.dangerous_night_survived");
            case "Comenzaron rumores de saqueadores." -> message("chronicle.pueblovivo.pillager_rumors");
            case "Un explorador saqueador rondó los límites." -> message("chronicle.pueblovivo.scout_at_border");
            case "Un explorador saqueador observó la aldea desde los límites." -> message("chronicle.pueblovivo.threat_scout_seen");
            case "Un viajero dijo haber visto saqueadores cerca del camino." -> message("chronicle.pueblovivo.threat_rumor_started");
            case "La aldea sobrevivió su primera noche peligrosa gracias a la preparación." -> message("chronicle.pueblovivo.first_threat_survived");
            case "El primer rumor de saqueadores terminó sin que la aldea cayera." -> message("chronicle.pueblovivo.first_threat_safe");
            case "La tercera noche trajo el primer ataque pequeño de saqueadores." -> message("chronicle.pueblovivo.first_small_attack");
            case "La primera amenaza terminó en combate." -> message("chronicle.pueblovivo.first_threat_combat");
            case "La preparación defensiva redujo la amenaza." -> message("chronicle.pueblovivo.threat_reduced");
            case "Se marcó el primer almacén comunitario." -> message("chronicle.pueblovivo.warehouse_marked");
            case "Los aldeanos decoraron la aldea según su identidad." -> message("chronicle.pueblovivo.decorated");
            case "Lleg\u00f3 un mercader visitante." -> message("chronicle.pueblovivo.merchant_arrived");
            case "Un refugiado decidi\u00f3 quedarse." -> message("chronicle.pueblovivo.refugee_stayed");
            case "Un viajero dej\u00f3 noticias y ayuda." -> message("chronicle.pueblovivo.traveler_helped");
            case "Lleg\u00f3 una nueva familia a la aldea." -> message("chronicle.pueblovivo.family_arrived");
            case "Muri\u00f3 un aldeano y la comunidad qued\u00f3 de luto." -> message("chronicle.pueblovivo.villager_died");
            case "La primera muralla cambi\u00f3 la confianza de la aldea." -> message("chronicle.pueblovivo.first_wall");
            case "La aldea sali\u00f3 del estado de emergencia." -> message("chronicle.pueblovivo.emergency_recovered");
            case "La comunidad recibi\u00f3 pan en un d\u00eda dif\u00edcil." -> message("chronicle.pueblovivo.bread_received");
            case "La primera defensa qued\u00f3 en pie." -> message("chronicle.pueblovivo.first_defense");
            case "La aldea levant\u00f3 una nueva casa." -> message("chronicle.pueblovivo.house_built");
            default -> null;
        };
        if (exact != null) return exact;

        // In each prefix case below, an unrecognised label still produces an encoded entry,
        // because the key helpers fall back to a default id instead of returning null.
        if (text.startsWith("El Consejo eligió especialización: ")) {
            return message("chronicle.pueblovivo.specialization_chosen",
                    translationArgument(specializationKey(valueAfter(text, "El Consejo eligió especialización: "))));
        }
        if (text.startsWith("Nuevo plano desbloqueado: ")) {
            return message("chronicle.pueblovivo.blueprint_unlocked",
                    translationArgument(blueprintKey(valueAfter(text, "Nuevo plano desbloqueado: "))));
        }
        // The title lies between the opening quote and the closing quote-period: 'Se resolvió el
        // evento "Despensa baja".' gives "Despensa baja", then
        // chronicle.pueblovivo.event.low_pantry.
        if (text.startsWith("Se resolvió el evento \"") && text.endsWith("\".")) {
            return message("chronicle.pueblovivo.event_resolved",
                    translationArgument(eventKey(text.substring("Se resolvió el evento \"".length(), text.length() - 2))));
        }
        if (text.startsWith("La aldea entró en emergencia: ")) {
            return message("chronicle.pueblovivo.emergency_started",
                    translationArgument(emergencyKey(valueAfter(text, "La aldea entró en emergencia: "))));
        }
        if (text.startsWith("La emergencia presionó a la comunidad: ")) {
            return message("chronicle.pueblovivo.emergency_pressure",
                    translationArgument(emergencyKey(valueAfter(text, "La emergencia presionó a la comunidad: "))));
        }
        // Any text starting with this prefix becomes project_completed, and names not listed in
        // projectKey map to plaza.
        if (text.startsWith("Se completó ")) {
            return message("chronicle.pueblovivo.project_completed",
                    translationArgument(projectKey(valueAfter(text, "Se completó "))));
        }
        if (text.startsWith("Se abrió una obra automática de reparación: ")) {
            return message("chronicle.pueblovivo.repair_started",
                    translationArgument(repairKey(valueAfter(text, "Se abrió una obra automática de reparación: "))));
        }
        if (text.startsWith("La aldea avanzó a Edad ")) {
            int separator = text.indexOf(':');
            int start = "La aldea avanzó a Edad ".length();
            // "La aldea avanzó a Edad II: ..." gives "II"; with no colon after the prefix the age
            // becomes "?". This argument is stored as literal text, without the "$" mark.
            String age = separator > start ? text.substring(start, separator).trim() : "?";
            return message("chronicle.pueblovivo.age_advanced", age);
        }
        // Returning null makes add store the plain day-prefixed text.
        return null;
    }

    private static String valueAfter(String text, String prefix) {
        String value = text.substring(prefix.length()).trim();
        // Drops at most one trailing period after trimming: "Nuevo plano desbloqueado: Muralla."
        // yields "Muralla", which blueprintKey maps to wall.
        return value.endsWith(".") ? value.substring(0, value.length() - 1) : value;
    }

    private static String specializationKey(String label) {
        // Labels must match exactly, case included; any other label maps to the none
        // specialization key.
        return switch (label) {
            case "Comida" -> "gui.pueblovivo.specialization.food";
            case "Defensa" -> "gui.pueblovivo.specialization.defense";
            case "Minería" -> "gui.pueblovivo.specialization.mining";
            case "Comercio" -> "gui.pueblovivo.specialization.trade";
            default -> "gui.pueblovivo.specialization.none";
        };
    }

    private static String blueprintKey(String label) {
        String id = switch (label) {
            case "Casa pequeña" -> "small_house";
            case "Campo de trigo" -> "wheat_field";
            case "Corral" -> "corral";
            case "Muralla" -> "wall";
            case "Almacén" -> "warehouse";
            case "Atalaya" -> "watchtower";
            case "Pozo" -> "well";
            case "Zona de antorchas" -> "torch_zone";
            default -> "plaza";
        };
        return "chronicle.pueblovivo.blueprint." + id;
    }

    private static String eventKey(String title) {
        String id = switch (title) {
            case "Miedo nocturno" -> "night_fear";
            case "Familia sin casa" -> "homeless_family";
            case "Despensa baja" -> "low_pantry";
            default -> "pillager_rumors";
        };
        return "chronicle.pueblovivo.event." + id;
    }

    private static String emergencyKey(String label) {
        String id = switch (label) {
            case "despensa crítica" -> "low_food";
            case "defensa colapsando" -> "low_security";
            case "moral comunitaria rota" -> "low_morale";
            case "pánico alto" -> "high_fear";
            case "aldea sin población" -> "no_population";
            default -> "none";
        };
        return "chronicle.pueblovivo.emergency." + id;
    }

    private static String projectKey(String label) {
        String id = switch (label) {
            case "Casa", "Casa pequeña" -> "small_house";
            case "Campo de trigo" -> "wheat_field";
            case "Corral" -> "corral";
            case "Muralla" -> "wall";
            case "Atalaya" -> "watchtower";
            case "Pozo" -> "well";
            case "Zona de antorchas" -> "torch_zone";
            case "Reparar vivienda" -> "repair_house";
            case "Reponer antorchas" -> "repair_torches";
            case "Rellenar camino" -> "repair_path";
            default -> "plaza";
        };
        return "chronicle.pueblovivo.project." + id;
    }

    private static String repairKey(String label) {
        // Lowercasing lets "Reponer Antorchas" match too; any unlisted repair label maps to
        // repair_house.
        String id = switch (label.toLowerCase()) {
            case "reponer antorchas" -> "repair_torches";
            case "rellenar camino" -> "repair_path";
            default -> "repair_house";
        };
        return "chronicle.pueblovivo.project." + id;
    }

    private static String translationArgument(String key) {
        // Every argument built from a key gets this "$" prefix, which sets it apart from the
        // literal age argument.
        return "$" + key;
    }

    private static ChronicleMessage message(String key, String... arguments) {
        return new ChronicleMessage(key, arguments);
    }

    /**
     * Arguments come from the varargs call in message, so a message without arguments holds an
     * empty array, which adds no fields in encode.
     */
    private record ChronicleMessage(String key, String[] arguments) {}
}
