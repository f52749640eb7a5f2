// Plain stand-in for Minecraft's Tag (not the real API): only what Night Follower calls.
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();       // copy
    String m_7916_();    // getAsString

    /** toString is the SNBT text ({a:1b,b:"x"}). */
    String toString();
}
