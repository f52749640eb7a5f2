// Plain stand-in for Minecraft's ParticleTypes (not the real API): only what Night Follower calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * Nine particle types as bare ids, not registered, unlike Minecraft's, which also carry a codec
 * and an override-limiter flag.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    public static final SimpleParticleType f_123759_ = simple("poof");
    public static final SimpleParticleType f_123762_ = simple("smoke");
    public static final SimpleParticleType f_123783_ = simple("ash");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(new ResourceLocation("minecraft", "block"));
    public static final SimpleParticleType f_123796_ = simple("cloud");
    public static final SimpleParticleType f_123807_ = simple("elder_guardian");
    public static final SimpleParticleType f_175830_ = simple("electric_spark");
    public static final SimpleParticleType f_235898_ = simple("sculk_soul");

    private static SimpleParticleType simple(String path) { return new SimpleParticleType(new ResourceLocation("minecraft", path)); }
}
