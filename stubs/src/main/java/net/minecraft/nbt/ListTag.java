// Plain stand-in for Minecraft's ListTag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    /** getElementType. */
    public int m_7264_() { return list.isEmpty() ? TAG_END : list.get(0).m_7060_(); }

    public CompoundTag m_128728_(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public int m_128763_(int i) { return i < size() && get(i) instanceof NumericTag n ? n.m_7047_() : 0; }               // getInt
    public double m_128772_(int i) { return i < size() && get(i) instanceof NumericTag n ? n.m_7061_() : 0; }            // getDouble
    public float m_128775_(int i) { return i < size() && get(i) instanceof NumericTag n ? n.m_7057_() : 0; }             // getFloat
    public String m_128778_(int i) { return i < size() ? (get(i) instanceof StringTag s ? s.m_7916_() : get(i).toString()) : ""; } // getString

    @Override public byte m_7060_() { return TAG_LIST; }
    @Override public ListTag m_6426_() { ListTag c = new ListTag(); for (Tag t : list) c.add(t.m_6426_()); return c; }
    @Override public String m_7916_() { return toString(); }
    @Override public String toString() { return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
