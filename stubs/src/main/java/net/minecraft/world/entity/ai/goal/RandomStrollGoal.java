// Plain stand-in for Minecraft's RandomStrollGoal (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Now and then (1 in interval/2 ticks) walks to a random standable spot within 10 blocks (7 up or down). */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_; // mob
    protected double f_25726_, f_25727_, f_25728_; // wantedX, Y, Z
    protected final double f_25729_; // speedModifier
    protected int f_25730_;          // interval
    protected boolean f_25731_;      // forceTrigger
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speed) { this(mob, speed, 120); }
    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) { this(mob, speed, interval, true); }
    public RandomStrollGoal(PathfinderMob mob, double speed, int interval, boolean checkNoActionTime) {
        this.f_25725_ = mob;
        this.f_25729_ = speed;
        this.f_25730_ = interval;
        this.checkNoActionTime = checkNoActionTime;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!f_25731_) {
            if (checkNoActionTime && f_25725_.m_21216_() >= 100) return false;
            if (f_25725_.m_217043_().m_188503_(m_186073_(f_25730_)) != 0) return false;
        }
        Vec3 v = m_7037_();
        if (v == null) return false;
        f_25726_ = v.f_82479_; f_25727_ = v.f_82480_; f_25728_ = v.f_82481_;
        f_25731_ = false;
        return true;
    }

    @Override public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_(); }
    @Override public void m_8056_() { f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_); }
    @Override public void m_8041_() { f_25725_.m_21573_().m_26573_(); }

    /** getPosition: a random spot with air for feet and head over a solid block, or null. */
    @Nullable
    protected Vec3 m_7037_() {
        // Minecraft picks this spot with DefaultRandomPos, weighing path cost; this stub tries ten
        // uniform spots and takes the first free one.
        Level level = f_25725_.m_9236_();
        BlockPos base = f_25725_.m_20183_();
        for (int i = 0; i < 10; i++) {
            BlockPos p = base.m_7918_(f_25725_.m_217043_().m_188503_(21) - 10, f_25725_.m_217043_().m_188503_(15) - 7, f_25725_.m_217043_().m_188503_(21) - 10);
            if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_() && level.m_8055_(p.m_7495_()).m_280555_())
                return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
        }
        return null;
    }
}
