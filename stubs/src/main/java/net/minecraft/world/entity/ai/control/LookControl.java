// Plain stand-in for Minecraft's LookControl (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head (and pitch) toward a point, a limited number of degrees per tick. */
public class LookControl {
    protected final Mob f_24937_; // mob
    protected float f_24938_;     // yMaxRotSpeed
    protected float f_24939_;     // xMaxRotAngle
    protected int f_186068_;      // lookAtCooldown
    protected double f_24941_, f_24942_, f_24943_; // wantedX, Y, Z

    public LookControl(Mob mob) { this.f_24937_ = mob; }

    public void m_148051_(Entity e) { m_24946_(e.m_20185_(), e.m_20188_(), e.m_20189_()); }                    // setLookAt(entity)
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, f_24937_.headRotSpeed(), f_24937_.maxHeadXRot()); } // setLookAt(x, y, z)

    /** setLookAt(x, y, z, yMaxRotSpeed, xMaxRotAngle): look there for the next two ticks. */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        f_24941_ = x; f_24942_ = y; f_24943_ = z;
        f_24938_ = yMax; f_24939_ = xMax;
        f_186068_ = 2;
    }

    /** tick: head toward the wanted point while looking, else back toward the body. */
    public void m_8128_() {
        // Unlike Minecraft, pitch is not reset each tick and the head is not clamped to the body
        // while navigating.
        if (f_186068_ > 0) {
            f_186068_--;
            double dx = f_24941_ - f_24937_.m_20185_(), dy = f_24942_ - f_24937_.m_20188_(), dz = f_24943_ - f_24937_.m_20189_();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                f_24937_.f_20885_ = rotateTowards(f_24937_.f_20885_, yaw, f_24938_);
            }
            if (Math.abs(dy) > 1.0E-5 || h > 1.0E-5) {
                float pitch = (float) -(Math.atan2(dy, h) * (180.0 / Math.PI));
                f_24937_.m_146926_(rotateTowards(f_24937_.m_146909_(), pitch, f_24939_));
            }
        } else {
            f_24937_.f_20885_ = rotateTowards(f_24937_.f_20885_, f_24937_.f_20883_, 10.0F);
        }
    }

    /** rotateTowards(from, to, maxDelta) in degrees, the short way round. */
    public static float rotateTowards(float from, float to, float max) {
        float d = Mth.m_14177_(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }
}
