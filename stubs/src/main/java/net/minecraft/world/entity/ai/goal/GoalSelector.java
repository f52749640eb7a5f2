// Plain stand-in for Minecraft's GoalSelector (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs goals as Minecraft does: running goals that can't continue stop; idle goals that can use and
 * whose flags are free or held by a goal with a higher priority number start (taking the flags);
 * running goals tick (all of them on a full tick, else only those that want every tick).
 */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean m_8036_() { return false; }
    });

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {}

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); } // addGoal

    private static boolean containsAny(WrappedGoal g, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag f : g.m_7684_()) if (flags.contains(f)) return true;
        return false;
    }

    private static boolean canReplaceAll(WrappedGoal g, Map<Goal.Flag, WrappedGoal> locked) {
        for (Goal.Flag f : g.m_7684_()) if (!locked.getOrDefault(f, NO_GOAL).m_25625_(g)) return false;
        return true;
    }

    /** tick: stop, start, then tick every running goal. */
    public void m_25373_() {
        for (WrappedGoal g : availableGoals)
            if (g.m_7620_() && (containsAny(g, disabledFlags) || !g.m_8045_())) g.m_8041_();
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal g : availableGoals) {
            if (!g.m_7620_() && !containsAny(g, disabledFlags) && canReplaceAll(g, lockedFlags) && g.m_8036_()) {
                for (Goal.Flag f : g.m_7684_()) {
                    lockedFlags.getOrDefault(f, NO_GOAL).m_8041_();
                    lockedFlags.put(f, g);
                }
                g.m_8056_();
            }
        }
        m_186081_(true);
    }

    /** tickRunningGoals(tickAll) */
    public void m_186081_(boolean tickAll) {
        for (WrappedGoal g : availableGoals)
            if (g.m_7620_() && (tickAll || g.m_183429_())) g.m_8037_();
    }
}
