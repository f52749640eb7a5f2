// Plain stand-in for Minecraft's CreativeModeTab (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

/** A creative inventory tab (the host only needs its key, see CreativeModeTabs). */
public class CreativeModeTab {
}
