package com.example.pueblovivo.village;

/**
 * Community events a village can live through. The title is the Spanish text the chronicle
 * recognises in "Se resolvió el evento \"<título>\".".
 */
public enum VillageDynamicEvent {
    NIGHT_FEAR("night_fear", "Miedo nocturno"),
    HOMELESS_FAMILY("homeless_family", "Familia sin casa"),
    LOW_PANTRY("low_pantry", "Despensa baja"),
    PILLAGER_RUMORS("pillager_rumors", "Rumores de saqueadores");

    private final String id;
    private final String title;

    VillageDynamicEvent(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Returns null for an unknown or blank id, so callers must check.
     */
    public static VillageDynamicEvent byId(String id) {
        for (VillageDynamicEvent event : values()) {
            if (event.id.equals(id)) {
                return event;
            }
        }
        return null;
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }
}
