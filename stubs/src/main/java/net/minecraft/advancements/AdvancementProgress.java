// Stand-in for Minecraft/Forge: one player's progress on one advancement, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Collection<String> criteria) {
        for (String name : criteria) {
            this.criteria.put(name, false);
        }
    }

    /** isDone: every criterion granted (an advancement without criteria is never done) */
    public boolean m_8193_() {
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }

    /** grantProgress: true if the criterion exists and was not granted yet */
    public boolean m_8196_(String criterion) {
        if (Boolean.FALSE.equals(criteria.get(criterion))) {
            criteria.put(criterion, true);
            return true;
        }
        return false;
    }

    /** getRemainingCriteria */
    public Iterable<String> m_8219_() {
        return names(false);
    }

    /** getCompletedCriteria */
    public Iterable<String> m_8220_() {
        return names(true);
    }

    private List<String> names(boolean granted) {
        List<String> names = new ArrayList<>();
        criteria.forEach((name, done) -> {
            if (done == granted) {
                names.add(name);
            }
        });
        return names;
    }
}
