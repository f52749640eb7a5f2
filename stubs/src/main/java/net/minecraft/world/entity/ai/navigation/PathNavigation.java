// Plain stand-in for Minecraft's PathNavigation (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A straight-line "path" (or HostPath's waypoints round what blocks it): the target block's centre, walked toward at the speed modifier until
 * the mob is within reach of it horizontally; stuck detection every 100 ticks as in Minecraft.
 */
public class PathNavigation {
    protected final Mob f_26494_;   // mob
    protected final Level f_26495_; // level
    @Nullable private Vec3 target;
    protected double f_26497_;      // speedModifier
    private int tick;
    private int lastStuckCheck;
    private Vec3 lastStuckCheckPos = Vec3.f_82478_;
    private boolean isStuck;
    private java.util.Deque<Vec3> route = new java.util.ArrayDeque<>(); // waypoints round obstacles (HostPath)

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo(x, y, z, speed): heads for the centre of that block; true (a straight line is always found),
     *  false and done when the mob already stands there (Minecraft keeps its finished path then). */
    public boolean m_26519_(double x, double y, double z, double speed) {
        BlockPos p = BlockPos.m_274561_(x, y, z);
        Vec3 t = new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
        if (arrived(t)) { target = null; return false; }
        if (target == null || t.m_82546_(target).m_82556_() > 1.0E-6) {
            isStuck = false;
            lastStuckCheck = tick;
            lastStuckCheckPos = f_26494_.m_20182_();
            route = HostPath.find(f_26494_, f_26495_, t);
        }
        target = t;
        f_26497_ = speed;
        return true;
    }

    public void m_26517_(double speed) { f_26497_ = speed; }  // setSpeedModifier
    public boolean m_26571_() { return target == null; }      // isDone
    public boolean m_26572_() { return target != null; }      // isInProgress
    public void m_26573_() { target = null; }                 // stop
    public boolean m_26577_() { return isStuck; }             // isStuck

    /** Horizontally within reach of t (Minecraft's node reach for the mob's width). */
    private boolean arrived(Vec3 t) {
        Vec3 pos = f_26494_.m_20182_();
        double dx = t.f_82479_ - pos.f_82479_, dz = t.f_82481_ - pos.f_82481_;
        float w = f_26494_.m_20205_();
        double reach = w > 0.75F ? w / 2.0F : 0.75F - w / 2.0F;
        // Minecraft tests each axis apart and also needs the height within one block; this stub
        // checks a horizontal circle only.
        return dx * dx + dz * dz <= reach * reach;
    }

    /** tick: arrived -> done; otherwise the move control is told where to go this tick. */
    public void m_7638_() {
        tick++;
        if (target == null) return;
        Vec3 pos = f_26494_.m_20182_();
        if (arrived(target)) { target = null; return; }
        if (tick - lastStuckCheck > 100) {
            float s = f_26494_.m_6113_();
            float f = s >= 1.0F ? s : s * s;
            float f1 = f * 100.0F * 0.25F;
            isStuck = pos.m_82546_(lastStuckCheckPos).m_82556_() < f1 * f1;
            lastStuckCheck = tick;
            lastStuckCheckPos = pos;
            if (isStuck) { target = null; return; }
        }
        while (!route.isEmpty() && route.peek().m_82546_(pos).m_82556_() - Math.pow(route.peek().f_82480_ - pos.f_82480_, 2) < 0.01) route.poll(); // waypoint centre reached
        Vec3 w = route.isEmpty() ? target : route.peek();
        f_26494_.m_21566_().m_6849_(w.f_82479_, w.f_82480_, w.f_82481_, f_26497_);
    }
}
