// Plain stand-in for Minecraft's ShortTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    public static ShortTag m_129258_(short data) { return new ShortTag(data); } // valueOf

    @Override protected Number value() { return data; }
    @Override protected String suffix() { return "s"; }
    @Override public byte m_7060_() { return 2; }
}
