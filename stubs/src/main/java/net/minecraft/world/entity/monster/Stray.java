// Plain stand-in for Minecraft's Stray (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A stray (a cold skeleton). */
public class Stray extends Skeleton {
    public Stray(EntityType<? extends Stray> type, Level level) { super(type, level); }

}
