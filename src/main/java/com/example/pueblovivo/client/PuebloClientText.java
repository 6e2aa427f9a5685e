/*
 * Turns text produced by the mod into the client's language. Chronicle entries encoded as
 * tab-separated fields are always expanded through translation keys. Any other text is returned
 * as-is on a Spanish client. Otherwise it is converted to English by three steps in order: a
 * whole-string lookup in EXACT_ENGLISH, then the contract-line parser, then a chain of substring
 * replacements.
 */
package com.example.pueblovivo.client;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;

public final class PuebloClientText {
    /**
     * Whole-string Spanish-to-English pairs, checked before any partial replacement so that a full
     * phrase keeps its own wording. Map.ofEntries rejects duplicate and null keys, so adding a key
     * that already exists makes the class fail to initialise.
     */
    private static final Map<String, String> EXACT_ENGLISH = Map.ofEntries(
            Map.entry("Sin aldea", "No village"),
            Map.entry("Sin aldea asociada", "No associated village"),
            Map.entry("Sin aldea registrada", "No registered village"),
            Map.entry("Sin aldea registrada.", "No registered village."),
            Map.entry("Sin proyecto activo", "No active project"),
            Map.entry("Sin proyectos en esta aldea", "No projects in this village"),
            Map.entry("Sin contrato activo", "No active contract"),
            Map.entry("Sin evento activo", "No active event"),
            Map.entry("Sin especialización", "No specialization"),
            Map.entry("Sin rasgo", "No trait"),
            Map.entry("Sin bioma", "No biome"),
            Map.entry("sin depósito", "no warehouse"),
            Map.entry("faltan materiales", "missing materials"),
            Map.entry("construyendo", "building"),
            Map.entry("completado", "completed"),
            Map.entry("Refugio", "Shelter"),
            Map.entry("Aldea", "Village"),
            Map.entry("Villa", "Town"),
            Map.entry("Bastión", "Stronghold"),
            Map.entry("Ciudad", "City"),
            Map.entry("Atalaya", "Watchtower"),
            Map.entry("Campo de trigo", "Wheat Field"),
            Map.entry("Zona de antorchas", "Torch Zone"),
            Map.entry("Casa", "House"),
            Map.entry("Corral", "Animal Pen"),
            Map.entry("Pozo", "Well"),
            Map.entry("Plaza", "Town Square"),
            Map.entry("Almacén", "Warehouse"),
            Map.entry("Casa pequeña", "Small House"),
            Map.entry("Agrícola", "Agricultural"),
            Map.entry("Minera", "Mining"),
            Map.entry("Comerciante", "Trading"),
            Map.entry("Fronteriza", "Frontier"),
            Map.entry("Miedosa", "Fearful"),
            Map.entry("Próspera", "Prosperous"),
            Map.entry("Aislada", "Isolated"),
            Map.entry("Templada", "Temperate"),
            Map.entry("Desértica", "Desert"),
            Map.entry("Sabana", "Savanna"),
            Map.entry("Nevada", "Snowy"),
            Map.entry("Selvática", "Jungle"),
            Map.entry("Pantano", "Swamp"),
            Map.entry("Montañosa", "Mountain"),
            Map.entry("Costera", "Coastal"),
            Map.entry("Contratos básicos, registro de aldea", "Basic contracts and village registration"),
            Map.entry("Campo de trigo, zona de antorchas, economía básica", "Wheat field, torch zone, and basic economy"),
            Map.entry("Muralla, atalaya, defensa organizada", "Wall, watchtower, and organized defense"),
            Map.entry("Defensa avanzada, crecimiento fuerte", "Advanced defense and strong growth"),
            Map.entry("Economía avanzada, expansión mayor", "Advanced economy and major expansion"),
            Map.entry("Economía equilibrada; responde bien a granjas y rutas.", "Balanced economy; responds well to farms and roads."),
            Map.entry("Necesita agua y comida; el pozo importa mucho.", "Needs water and food; the well is especially important."),
            Map.entry("Tiene madera y refugio, pero necesita calor e iluminación.", "Has wood and shelter, but needs warmth and lighting."),
            Map.entry("Crece rápido con comida, pero tiene menos piedra estable.", "Grows quickly with food, but has less reliable stone."),
            Map.entry("Necesita calor y reservas; la moral cae si está descuidada.", "Needs warmth and reserves; morale falls when neglected."),
            Map.entry("Abunda comida y madera, pero la seguridad se complica.", "Food and wood are plentiful, but security is harder to maintain."),
            Map.entry("Tiene agua y barro; prospera lento y da más miedo.", "Has water and mud; prosperity grows slowly and fear rises."),
            Map.entry("Fuerte en piedra y defensa, débil en comida.", "Strong in stone and defense, weak in food."),
            Map.entry("Buena comida y comercio, vulnerable por bordes abiertos.", "Good food and trade, but vulnerable along open borders."),
            Map.entry("Misión narrativa: marcar el almacén", "Narrative mission: mark the warehouse"),
            Map.entry("Edad máxima alcanzada.", "Maximum age reached."),
            Map.entry("Lista para avanzar cuando se actualice la aldea.", "Ready to advance when the village updates."),
            Map.entry("Muralla", "Wall"),
            Map.entry("Alimenta la aldea", "Feed the Village"),
            Map.entry("Marca un almacén", "Mark a Warehouse"),
            Map.entry("Levanta una defensa", "Raise a Defense"),
            Map.entry("Expande la aldea", "Expand the Village"),
            Map.entry("Elige especialización", "Choose a Specialization"),
            Map.entry("Consejo iniciado", "Council Established"),
            Map.entry("Entrega 8 panes al Encargado de Contratos.", "Deliver 8 bread to the Contract Manager."),
            Map.entry("Shift + clic derecho sobre un cofre dentro de la aldea.", "Shift + right-click a chest inside the village."),
            Map.entry("Construye y termina una muralla pequeña.", "Build and complete a small wall."),
            Map.entry("Construye y termina una Casa pequeña.", "Build and complete a small house."),
            Map.entry("Abre el Panel de Ciudadanía y elige Comida, Minería, Comercio o Defensa.", "Open the Citizenship Panel and choose Food, Mining, Trade, or Defense."),
            Map.entry("Si falta Consejo: usa un libro + Shift clic derecho en el suelo de la aldea.", "If the Council is missing, use a book + Shift right-click on village ground."),
            Map.entry("Encargado de Contratos", "Contract Manager"),
            Map.entry("Maestro Constructor", "Master Builder"),
            Map.entry("Guardián Civil", "Civil Guardian"),
            Map.entry("Consejo de la Aldea", "Village Council"),
            Map.entry("La aldea está estable por ahora.", "The village is stable for now."),
            Map.entry("Registra una aldea para ver planos.", "Register a village to view blueprints."),
            Map.entry("Registra una aldea para ver edades.", "Register a village to view ages."));

    private PuebloClientText() {}

    /**
     * A thin wrapper over the client translation formatter; the key and the arguments are passed
     * through unchanged.
     */
    public static String tr(String key, Object... args) {
        return I18n.m_118938_(key, args);
    }

    /**
     * True only for a selected code that begins with es_ in any letter case, for example es_es or
     * ES_MX. A null code counts as not Spanish.
     */
    public static boolean isSpanish() {
        String selected = Minecraft.m_91087_().m_91102_().m_264236_();
        return selected != null && selected.toLowerCase().startsWith("es_");
    }

    public static String dynamic(String text) {
        // Format: "@pv\t<day>\t<narrative key>\t<args...>"; args starting with '$' are translation keys.
        if (text != null && text.startsWith("@pv\t")) {
            // A limit of -1 keeps trailing empty fields. Example: "@pv\t12\tkey\t$x\tfoo" gives
            // five parts, so the day is 12, the narrative key is key, and its arguments are the
            // translation of x and then the literal foo. The narrative is then placed, together
            // with the day, into the chronicle.pueblovivo.entry format.
            String[] parts = text.split("\\t", -1);
            // A marked string with fewer than three parts, such as "@pv\t12", falls through to the
            // normal path below.
            if (parts.length >= 3) {
                // With exactly three parts the array is empty and the narrative gets no arguments.
                Object[] arguments = new Object[Math.max(0, parts.length - 3)];
                for (int i = 3; i < parts.length; i++) {
                    arguments[i - 3] = parts[i].startsWith("$") ? I18n.m_118938_(parts[i].substring(1)) : parts[i];
                }
                String narrative = I18n.m_118938_(parts[2], arguments);
                return I18n.m_118938_("chronicle.pueblovivo.entry", parts[1], narrative);
            }
        }

        // Null, blank and all Spanish-client text return unchanged. The null check must come
        // before the lookup, because maps built by Map.ofEntries throw on a null key.
        if (text == null || text.isBlank() || isSpanish()) return text;
        String exact = EXACT_ENGLISH.get(text);
        if (exact != null) return exact;
        // A contract line is rebuilt from translation keys rather than patched, so its wording
        // comes from the language file.
        String contractLine = translateContractLine(text);
        if (contractLine != null) return contractLine;

        // Each replacement runs on the whole string in order, so longer phrases must come before
        // the words inside them. For example, Comida estable and Seguridad mínima come before the
        // bare Comida and Seguridad, and Casa: comes before Casa. Some steps rely on earlier
        // output. Población estable first becomes Population estable, and a later step turns that
        // into Stable population. Likewise almacén marcado becomes almacén marked and then
        // warehouse marked. Aldea 3 no cargada becomes Village 3 not loaded. Moving a step can
        // leave text half translated.
        return text
                .replace("[en construcción]", "[under construction]")
                .replace("[construible]", "[buildable]")
                .replace("[desbloqueado]", "[unlocked]")
                .replace("[bloqueado]", "[locked]")
                .replace("[completado]", "[completed]")
                .replace("Día ", "Day ")
                .replace("Pan: ", "Bread: ")
                .replace("Almacén: ", "Warehouse: ")
                .replace("Defensa: ", "Defense: ")
                .replace("Casa: ", "House: ")
                .replace("Especialización: ", "Specialization: ")
                .replace("pendiente", "pending")
                .replace("marcado", "marked")
                .replace("completada", "complete")
                .replace("Completado", "Completed")
                .replace("Aldea ", "Village ")
                .replace(" no cargada", " not loaded")
                .replace("Sin depósito", "No warehouse")
                .replace("sin depósito", "no warehouse")
                .replace("faltan ", "missing ")
                .replace("completado", "completed")
                .replace("construyendo", "building")
                .replace("Población", "Population")
                .replace("Para subir a Edad ", "To advance to Age ")
                .replace("Population estable", "Stable population")
                .replace("aldeanos", "villagers")
                .replace("Camas suficientes para la población", "Enough beds for the population")
                .replace("Comida estable", "Stable food")
                .replace("Seguridad mínima", "Minimum security")
                .replace("Moral comunitaria", "Community morale")
                .replace("Confianza mínima", "Minimum trust")
                .replace("Miedo controlado", "Controlled fear")
                .replace("Misión narrativa: marcar el almacén", "Narrative mission: mark the warehouse")
                .replace("Proyectos básicos desbloqueados", "Basic projects unlocked")
                .replace("Defensa mínima", "Minimum defense")
                .replace("Una cama libre para crecer", "One free bed for growth")
                .replace("Misión narrativa: levantar una defensa", "Narrative mission: raise a defense")
                .replace("Defensa organizada desbloqueada", "Organized defense unlocked")
                .replace("Reserva de comida", "Food reserve")
                .replace("Seguridad fuerte", "Strong security")
                .replace("Prosperidad sostenida", "Sustained prosperity")
                .replace("Miedo bajo", "Low fear")
                .replace("Moral alta", "High morale")
                .replace("Dos camas libres", "Two free beds")
                .replace("Misión narrativa: construir una casa", "Narrative mission: build a house")
                .replace("Crecimiento poblacional desbloqueado", "Population growth unlocked")
                .replace("Especialización elegida", "Specialization chosen")
                .replace("Comida abundante", "Abundant food")
                .replace("Seguridad de ciudad", "City security")
                .replace("Prosperidad avanzada", "Advanced prosperity")
                .replace("Confianza alta", "High trust")
                .replace("Moral excelente", "Excellent morale")
                .replace("Tres camas libres para migrantes", "Three free beds for migrants")
                .replace("Amenaza baja o solo rumores", "Low threat or rumors only")
                .replace(" o menos", " or less")
                .replace("marca un cofre comunitario", "mark a community chest")
                .replace("almacén marked", "warehouse marked")
                .replace("Levanta una primera defensa lineal.", "Raise an initial linear defense.")
                .replace("Produce comida comunitaria.", "Produces community food.")
                .replace("Ilumina límites y baja miedo nocturno.", "Lights the borders and reduces night fear.")
                .replace("Aumenta capacidad de población.", "Increases population capacity.")
                .replace("Mejora defensa y vigilancia.", "Improves defense and surveillance.")
                .replace("Apoya comida y seguridad rural.", "Supports food and rural security.")
                .replace("Estabiliza comida y moral.", "Stabilizes food and morale.")
                .replace("Mejora moral, confianza y visitantes.", "Improves morale, trust, and visitors.")
                .replace("Almacén", "Warehouse")
                .replace("Comida", "Food")
                .replace("Seguridad", "Security")
                .replace("Prosperidad", "Prosperity")
                .replace("Confianza", "Trust")
                .replace("Miedo", "Fear")
                .replace("Moral", "Morale")
                .replace("Camas", "Beds")
                .replace("Gólems", "Golems")
                .replace("Proyecto", "Project")
                .replace("Muralla", "Wall")
                .replace("Atalaya", "Watchtower")
                .replace("Campo de trigo", "Wheat Field")
                .replace("Zona de antorchas", "Torch Zone")
                .replace("Casa", "House")
                .replace("Corral", "Animal Pen")
                .replace("Pozo", "Well")
                .replace("Plaza", "Town Square");
    }

    // Parses "<label> - Obj: <target> - Rep +<reputation>" lines for known contract labels.
    private static String translateContractLine(String text) {
        // Only the first occurrence of each marker counts. The text is rejected when the Obj
        // marker is missing, or when the Rep marker is missing (index -1) or does not come after
        // it.
        String separator = " - Obj: ";
        int objectiveIndex = text.indexOf(separator);
        int reputationIndex = text.indexOf(" - Rep +");
        if (objectiveIndex < 0 || reputationIndex <= objectiveIndex) return null;

        String label = text.substring(0, objectiveIndex);
        // Only these five labels are recognised; any other label returns null, so the text goes on
        // to the replacement chain.
        String key = switch (label) {
            case "Matar zombies" -> "contract.pueblovivo.kill_zombies";
            case "Entregar trigo/pan" -> "contract.pueblovivo.deliver_wheat";
            case "Entregar hierro" -> "contract.pueblovivo.deliver_iron";
            case "Entregar carne podrida" -> "contract.pueblovivo.deliver_rotten_flesh";
            case "Proteger la aldea" -> "contract.pueblovivo.protect_village";
            default -> null;
        };
        if (key == null) return null;

        // Example: "Matar zombies - Obj: 10 - Rep +5" gives the label Matar zombies at index 13,
        // the target 10 and the reputation 5. Target and reputation stay raw text and are not
        // parsed as numbers.
        String target = text.substring(objectiveIndex + separator.length(), reputationIndex);
        String reputation = text.substring(reputationIndex + " - Rep +".length());
        // The line format receives the translated label first, then the target, then the
        // reputation.
        return tr("gui.pueblovivo.contract.available_line", tr(key), target, reputation);
    }
}
