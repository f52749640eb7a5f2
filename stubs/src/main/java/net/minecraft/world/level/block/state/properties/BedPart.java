// Plain stand-in for Minecraft's BedPart (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum BedPart implements StringRepresentable {
    HEAD, FOOT;

    @Override public String m_7912_() { return this == HEAD ? "head" : "foot"; }
    @Override public String toString() { return m_7912_(); }
}
