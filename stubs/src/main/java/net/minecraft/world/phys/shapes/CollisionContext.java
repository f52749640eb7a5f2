// Plain stand-in for Minecraft's CollisionContext (not the real API): only what Night Follower calls.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
}
