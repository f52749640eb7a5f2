// Plain stand-in for Minecraft's Component (not the real API): only what Night Follower calls.
package net.minecraft.network.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.mojang.brigadier.Message;
import net.minecraft.ChatFormatting;

public interface Component extends Message {
    /** Translation table (key -> text), filled by the host from assets/<modid>/lang/en_us.json. Missing keys show as the key. */
    Map<String, String> LANG = new ConcurrentHashMap<>();

    /** The plain text, translation keys resolved through LANG, siblings appended. */
    @Override String getString();

    Style m_7383_();              // getStyle

    /** The colour of this component, or null (plain helper for the host's chat printing). */
    default ChatFormatting color() { return m_7383_().color(); }

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }                             // literal
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }            // translatable
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }                                          // empty
}
