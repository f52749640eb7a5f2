// Plain stand-in for Minecraft's NumericTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

/** A number tag; every getter converts, so getInt on a stored byte works as in Minecraft. */
public abstract class NumericTag implements Tag {
    protected abstract Number value();
    protected abstract String suffix();

    public long m_7046_() { return value().longValue(); }     // getAsLong
    public int m_7047_() { return value().intValue(); }       // getAsInt
    public byte m_7063_() { return value().byteValue(); }     // getAsByte
    public double m_7061_() { return value().doubleValue(); } // getAsDouble
    public float m_7057_() { return value().floatValue(); }   // getAsFloat

    @Override public Tag m_6426_() { return this; } // immutable
    @Override public String m_7916_() { return toString(); }
    @Override public String toString() { return value() + suffix(); }
    /**
     * NaN equals NaN and 0.0 differs from -0.0, unlike Minecraft's ==.
     */
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).value().equals(value()); }
    @Override public int hashCode() { return value().hashCode(); }
}
