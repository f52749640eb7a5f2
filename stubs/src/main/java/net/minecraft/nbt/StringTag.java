// Plain stand-in for Minecraft's StringTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = data; }

    public static StringTag m_129297_(String data) { return new StringTag(data); } // valueOf

    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }
    /**
     * Always double quotes; Minecraft may choose single.
     */
    @Override public String toString() { return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}
