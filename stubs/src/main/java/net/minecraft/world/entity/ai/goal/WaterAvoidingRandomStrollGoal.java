// Plain stand-in for Minecraft's WaterAvoidingRandomStrollGoal (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** The random stroll, never to a spot standing in water. */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { super(mob, speed); }

    @Override @Nullable
    protected Vec3 m_7037_() {
        for (int i = 0; i < 3; i++) {
            Vec3 v = super.m_7037_();
            if (v == null) return null;
            if (f_25725_.m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274561_(v.f_82479_, v.f_82480_, v.f_82481_)).m_60819_().m_76178_()) return v;
        }
        return null;
    }
}
