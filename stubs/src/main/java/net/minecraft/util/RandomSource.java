// Plain stand-in for Minecraft's RandomSource (not the real API): only what Night Follower calls.
package net.minecraft.util;

import java.util.Random;

/** Backed by java.util.Random, so a seeded source repeats. */
public interface RandomSource {
    static RandomSource create(long seed) { return new Impl(seed); }

    int m_188503_(int bound);  // nextInt(bound)
    long m_188505_();          // nextLong
    double m_188500_();        // nextDouble
    float m_188501_();         // nextFloat
    boolean m_188499_();       // nextBoolean

    final class Impl implements RandomSource {
        private final Random random;

        Impl(long seed) { random = new Random(seed); }

        @Override public int m_188503_(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return random.nextInt(bound);
        }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
    }
}
