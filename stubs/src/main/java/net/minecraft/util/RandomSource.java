// Plain stand-in for Minecraft's RandomSource (not the real API): only what Night Follower calls.
package net.minecraft.util;

import java.util.Random;

/** Backed by java.util.Random, so a seeded source repeats. */
public interface RandomSource {
    static RandomSource create(long seed) { return new Impl(seed); }
    static RandomSource m_216335_(long seed) { return create(seed); } // create(seed)
    static RandomSource m_216327_() { return create(System.nanoTime()); } // create()

    int m_188503_(int bound);  // nextInt(bound)
    int m_188502_();           // nextInt()
    long m_188505_();          // nextLong
    double m_188500_();        // nextDouble
    float m_188501_();         // nextFloat
    boolean m_188499_();       // nextBoolean
    double m_188583_();        // nextGaussian
    void m_188584_(long seed); // setSeed

    /** nextInt(origin, bound): origin inclusive, bound exclusive. */
    default int m_216339_(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + m_188503_(bound - origin);
    }
    /** nextIntBetweenInclusive. */
    default int m_216332_(int min, int max) { return m_188503_(max - min + 1) + min; }

    final class Impl implements RandomSource {
        private final Random random;

        Impl(long seed) { random = new Random(seed); }

        @Override public int m_188503_(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return random.nextInt(bound);
        }
        @Override public int m_188502_() { return random.nextInt(); }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
    }
}
