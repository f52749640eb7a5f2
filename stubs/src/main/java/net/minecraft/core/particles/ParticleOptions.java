// Plain stand-in for Minecraft's ParticleOptions (not the real API): only what Night Follower calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_(); // getType

    /** writeToString: "minecraft:smoke" or "minecraft:block minecraft:stone". */
    String m_5942_();
}
