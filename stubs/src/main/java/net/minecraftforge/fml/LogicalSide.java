// Plain stand-in for Forge's LogicalSide (not the real one): only what Night Follower calls.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }
}
