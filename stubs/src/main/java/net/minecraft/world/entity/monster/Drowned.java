// Plain stand-in for Minecraft's Drowned (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A drowned (a water zombie). */
public class Drowned extends Zombie {
    public Drowned(EntityType<? extends Drowned> type, Level level) { super(type, level); }

}
