// Plain stand-in for Minecraft's AdvancementProgress (not the real API): only what Night Follower calls.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Which criteria of one advancement a player has; done when every requirement group has one. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** update(criteria, requirements) */
    public void m_8198_(Set<String> names, String[][] reqs) {
        criteria.keySet().retainAll(names);
        for (String n : names) criteria.putIfAbsent(n, false);
        requirements = reqs;
    }

    /** isDone */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String c : group) if (Boolean.TRUE.equals(criteria.get(c))) { any = true; break; }
            if (!any) return false;
        }
        return true;
    }

    /** grantProgress: true if that criterion was not yet had. */
    public boolean m_8196_(String name) {
        if (!criteria.containsKey(name) || criteria.get(name)) return false;
        criteria.put(name, true);
        return true;
    }

    @Override public String toString() { return "AdvancementProgress{criteria=" + criteria + "}"; }
}
