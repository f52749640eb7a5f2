// Plain stand-in for Minecraft's JumpControl (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** A jump wish for this tick; the mob jumps from the ground on its next aiStep. */
public class JumpControl {
    private final Mob mob;
    protected boolean f_24897_; // jump

    public JumpControl(Mob mob) { this.mob = mob; }

    public void m_24901_() { f_24897_ = true; } // jump

    public void m_8124_() { // tick
        mob.m_6862_(f_24897_);
        f_24897_ = false;
    }
}
