// Plain stand-in for Minecraft's LongTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    public static LongTag m_128882_(long data) { return new LongTag(data); } // valueOf

    @Override protected Number value() { return data; }
    @Override protected String suffix() { return "L"; }
}
