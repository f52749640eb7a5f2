// Plain stand-in for Minecraft's IntTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    public static IntTag m_128679_(int data) { return new IntTag(data); } // valueOf

    @Override protected Number value() { return data; }
    @Override protected String suffix() { return ""; }
}
