// Plain stand-in for Minecraft's MutableComponent (not the real API): only what Night Follower calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import net.minecraft.ChatFormatting;

/** Either literal text or a translation key with arguments, plus a style and appended siblings. */
public class MutableComponent implements Component {
    private final String text;       // literal text, or null
    private final String key;        // translation key, or null
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args); }

    /** Own text without siblings: the literal, or LANG[key] with %s / %1$s filled from the arguments. */
    public String ownText() {
        if (key == null) return text;
        String pattern = LANG.getOrDefault(key, key);
        // With no arguments, %% stays doubled here; Minecraft shows one %.
        if (args.length == 0) return pattern;
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) resolved[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try { return String.format(pattern, resolved); } catch (IllegalFormatException e) { return pattern; }
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public Style m_7383_() { return style; }

    /** withStyle(format). */
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131157_(f); return this; }
    /** append(component). */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    /**
     * Plain text here; Minecraft prints a debug form.
     */
    @Override public String toString() { return getString(); }
}
