// Plain stand-in for Minecraft's StringRepresentable (not the real API): only what Night Follower calls.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_(); // getSerializedName
}
