// Plain stand-in for Minecraft's Mth (not the real API): only what Night Follower calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** clamp(float). */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** clamp(int). */
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    /** clamp(double). */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float m_14031_(float a) { return (float) Math.sin(a); } // sin
    public static float m_14089_(float a) { return (float) Math.cos(a); } // cos
    public static float m_14116_(float v) { return (float) Math.sqrt(v); } // sqrt
    public static int m_14107_(double v) { return (int) Math.floor(v); }  // floor

    /** wrapDegrees(float): into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    /** wrapDegrees(double). */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** smoothstep: 6t^5 - 15t^4 + 10t^3. */
    public static double m_14197_(double t) { return t * t * t * (t * (t * 6.0 - 15.0) + 10.0); }

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }     // lerp(float)
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); } // lerp(double)
}
