// Plain stand-in for Minecraft's CreativeModeTab (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** A creative inventory tab (the host only needs its key, see CreativeModeTabs). */
public class CreativeModeTab {
    private final Component displayName;

    public CreativeModeTab(Component displayName) { this.displayName = displayName; }

    public Component m_40786_() { return displayName; } // getDisplayName
}
