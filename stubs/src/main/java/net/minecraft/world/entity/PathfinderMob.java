// Plain stand-in for Minecraft's PathfinderMob (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks to places (what the stroll goals take). */
public abstract class PathfinderMob extends Mob {
    /**
     * Minecraft's walk-target scoring is absent here.
     */
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
}
