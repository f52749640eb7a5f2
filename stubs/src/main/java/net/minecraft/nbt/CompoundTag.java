// Plain stand-in for Minecraft's CompoundTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/** Named tags in insertion order; typed getters return 0 / "" / empty for a missing or mistyped key, as Minecraft. */
public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keeps insertion order, so getAllKeys and toString list keys as written, whereas Minecraft's
     * CompoundTag uses a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** put: returns the previous tag or null. */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }      // putByte
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }        // putInt
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }      // putLong
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }    // putFloat
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }  // putDouble
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }  // putString
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }    // putBoolean
    /**
     * Writes two longs under key + "Most" and key + "Least", whereas Minecraft's putUUID stores
     * one four-int array under the key itself.
     */
    public void m_128362_(String key, UUID id) { m_128356_(key + "Most", id.getMostSignificantBits()); m_128356_(key + "Least", id.getLeastSignificantBits()); } // putUUID

    public Tag m_128423_(String key) { return tags.get(key); }            // get
    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }

    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }    // getByte
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }     // getInt
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }   // getLong
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0f : n.m_7057_(); }  // getFloat
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0d : n.m_7061_(); } // getDouble
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }                                  // getBoolean
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString
    /** getCompound: a new empty tag (not stored) when absent. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /**
     * Checks for both numeric halves, so it matches only this stub's putUUID layout, not
     * Minecraft's int-array form.
     */
    public boolean m_128403_(String key) { return num(key + "Most") != null && num(key + "Least") != null; } // hasUUID
    public UUID m_128342_(String key) { return new UUID(m_128454_(key + "Most"), m_128454_(key + "Least")); } // getUUID

    public void m_128473_(String key) { tags.remove(key); }          // remove
    public Set<String> m_128431_() { return tags.keySet(); }         // getAllKeys
    public boolean m_128456_() { return tags.isEmpty(); }            // isEmpty

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }
    @Override public String m_7916_() { return toString(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.m_129297_(k).toString()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
