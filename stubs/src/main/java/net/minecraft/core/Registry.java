// Plain stand-in for Minecraft's Registry (not the real API): only what Night Follower calls.
package net.minecraft.core;

/** Only a type marker here: registry keys are typed by it. The working registries are Forge's IForgeRegistry. */
public interface Registry<T> {
}
