// Plain stand-in for Minecraft's DoorHingeSide (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoorHingeSide implements StringRepresentable {
    LEFT, RIGHT;

    @Override public String m_7912_() { return this == LEFT ? "left" : "right"; }
    @Override public String toString() { return m_7912_(); }
}
