// Plain stand-in for Minecraft's WrappedGoal (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal with its priority and whether it is running. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** canBeReplacedBy: an interruptable goal yields to one with a lower priority number. */
    public boolean m_25625_(WrappedGoal other) { return m_6767_() && other.m_26012_() < m_26012_(); }

    @Override public boolean m_8036_() { return goal.m_8036_(); }
    @Override public boolean m_8045_() { return goal.m_8045_(); }
    @Override public boolean m_6767_() { return goal.m_6767_(); }
    @Override public boolean m_183429_() { return goal.m_183429_(); }
    @Override public void m_8037_() { goal.m_8037_(); }
    @Override public void m_7021_(EnumSet<Flag> f) { goal.m_7021_(f); }
    @Override public EnumSet<Flag> m_7684_() { return goal.m_7684_(); }

    @Override public void m_8056_() { if (!isRunning) { isRunning = true; goal.m_8056_(); } }
    @Override public void m_8041_() { if (isRunning) { isRunning = false; goal.m_8041_(); } }

    public boolean m_7620_() { return isRunning; } // isRunning
    public int m_26012_() { return priority; }     // getPriority

    @Override public String toString() { return priority + " " + goal; }
}
