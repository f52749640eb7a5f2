// Plain stand-in for Minecraft's TagKey (not the real API): only what Night Follower calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A tag's name within a registry; which entries belong is decided by the block states (BlockState.m_204336_). */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /** create. */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceLocation f_203868_() { return location; } // location

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
