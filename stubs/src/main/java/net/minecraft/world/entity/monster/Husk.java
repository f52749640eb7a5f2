// Plain stand-in for Minecraft's Husk (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A husk (a desert zombie). */
public class Husk extends Zombie {
    public Husk(EntityType<? extends Husk> type, Level level) { super(type, level); }

}
