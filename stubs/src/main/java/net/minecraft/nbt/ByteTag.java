// Plain stand-in for Minecraft's ByteTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /**
     * New each call; Minecraft caches all 256.
     */
    public static ByteTag m_128266_(byte data) { return new ByteTag(data); } // valueOf

    @Override protected Number value() { return data; }
    @Override protected String suffix() { return "b"; }
}
