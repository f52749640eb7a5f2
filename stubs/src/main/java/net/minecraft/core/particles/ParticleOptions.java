// Plain stand-in for Minecraft's ParticleOptions (not the real API): only what Night Follower calls.
package net.minecraft.core.particles;

/**
 * Declares nothing; Minecraft's requires getType.
 */
public interface ParticleOptions {
}
