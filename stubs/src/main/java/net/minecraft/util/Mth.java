// Plain stand-in for Minecraft's Mth (not the real API): only what Night Follower calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** clamp(float). */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static float m_14031_(float a) { return (float) Math.sin(a); } // sin

    /** wrapDegrees(float): into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** smoothstep: 6t^5 - 15t^4 + 10t^3. */
    public static double m_14197_(double t) { return t * t * t * (t * (t * 6.0 - 15.0) + 10.0); }
}
