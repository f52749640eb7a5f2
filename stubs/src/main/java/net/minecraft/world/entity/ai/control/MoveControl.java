// Plain stand-in for Minecraft's MoveControl (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Walks the mob straight at the wanted point: it faces it (90 degrees a tick at most) and moves
 * movementSpeed * speedModifier * 0.45 blocks per tick; blocked on the ground, it jumps.
 */
public class MoveControl {
    public enum Operation { WAIT, MOVE_TO }

    protected final Mob f_24974_; // mob
    protected double f_24975_, f_24976_, f_24977_; // wantedX, Y, Z
    protected double f_24978_;    // speedModifier
    protected Operation f_24981_ = Operation.WAIT; // operation
    private boolean moved;

    public MoveControl(Mob mob) { this.f_24974_ = mob; }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x; f_24976_ = y; f_24977_ = z;
        f_24978_ = speed;
        f_24981_ = Operation.MOVE_TO;
    }

    /** Host: whether the last tick drove the mob forward. */
    public boolean movedThisTick() { return moved; }

    /** tick: one step toward the wanted point; the wish is used up, so navigation renews it each tick. */
    public void m_8126_() {
        moved = false;
        if (f_24981_ != Operation.MOVE_TO) return;
        f_24981_ = Operation.WAIT;
        Mob mob = f_24974_;
        double dx = f_24975_ - mob.m_20185_(), dz = f_24977_ - mob.m_20189_(), dy = f_24976_ - mob.m_20186_();
        double d2 = dx * dx + dz * dz;
        if (d2 < 2.5E-7) { mob.m_7910_(0.0F); return; }
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        mob.m_146922_(LookControl.rotateTowards(mob.m_146908_(), yaw, 90.0F));
        double attr = mob.m_21051_(Attributes.f_22279_) == null ? 0.0 : mob.m_21133_(Attributes.f_22279_);
        float speed = (float) (f_24978_ * attr);
        mob.m_7910_(speed);
        double dist = Math.sqrt(d2);
        double step = Math.min(dist, speed * 0.45);
        Vec3 v = mob.m_20184_();
        // Here velocity is set directly to cover the step; Minecraft's move control only sets the
        // mob's speed and leaves motion to travel.
        mob.m_20334_(dx / dist * step, v.f_82480_, dz / dist * step);
        moved = step > 0.0;
        if (moved && mob.m_20096_() && (mob.f_19862_ || dy > 0.6 && d2 < Math.max(1.0F, mob.m_20205_()))) mob.m_21569_().m_24901_();
    }
}
