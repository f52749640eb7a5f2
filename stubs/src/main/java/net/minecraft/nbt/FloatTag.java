// Plain stand-in for Minecraft's FloatTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    public static FloatTag m_128566_(float data) { return new FloatTag(data); } // valueOf

    @Override protected Number value() { return data; }
    @Override protected String suffix() { return "f"; }
}
