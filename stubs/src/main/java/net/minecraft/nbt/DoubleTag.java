// Plain stand-in for Minecraft's DoubleTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); } // valueOf

    @Override protected Number value() { return data; }
    @Override protected String suffix() { return "d"; }
}
