// Plain stand-in for Minecraft's HitResult (not the real API): only what Night Follower calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 f_82445_; // location

    protected HitResult(Vec3 location) { f_82445_ = location; }
}
