// Plain stand-in for Minecraft's ItemCooldowns (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in the player's ticks. */
public class ItemCooldowns {
    private record Cooldown(int startTime, int endTime) {}

    private final Map<Item, Cooldown> cooldowns = new LinkedHashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; } // isOnCooldown

    /** getCooldownPercent: the share of the cooldown still left (0 when none). */
    public float m_41521_(Item item, float partial) {
        Cooldown c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c.endTime - c.startTime;
        float left = c.endTime - (tickCount + partial);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    /** tick: one tick passes; finished cooldowns go. */
    public void m_41518_() {
        tickCount++;
        // The game also runs a cooldown-ended hook for each removal, and this stub does not.
        cooldowns.values().removeIf(c -> c.endTime <= tickCount);
    }

    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks)); } // addCooldown

    /** Host: ticks left on each cooling item. */
    public Map<Item, Integer> remaining() {
        Map<Item, Integer> out = new LinkedHashMap<>();
        cooldowns.forEach((i, c) -> out.put(i, c.endTime - tickCount));
        return out;
    }
}
