// Plain stand-in for Minecraft's Style (not the real API): only what Night Follower calls.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** A colour plus text formats (bold, italic, ...). Immutable. */
public final class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class)); // EMPTY

    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(ChatFormatting color, Set<ChatFormatting> formats) { this.color = color; this.formats = formats; }

    /** The colour, or null. (Minecraft returns a TextColor; here the formatting itself.) */
    public ChatFormatting color() { return color; }

    /** applyFormat: a colour replaces the colour, RESET clears all, others add a format. */
    public Style m_131157_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) return new Style(f, formats);
        EnumSet<ChatFormatting> s = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        s.add(f);
        return new Style(color, s);
    }

    @Override public String toString() {
        return "Style{color=" + (color == null ? "none" : color.m_126666_()) + ", formats=" + formats + "}";
    }
}
