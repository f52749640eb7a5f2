// Plain stand-in for Minecraft's ResourceKey (not the real API): only what Night Follower calls.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** A registry name plus an entry id; interned, so keys compare by identity as in Minecraft (equals works too). */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName, location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) { this.registryName = registryName; this.location = location; }

    /** create(registryKey, id). */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return intern(registry.location, id);
    }

    /** createRegistryKey(registry name). */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) { return intern(ROOT, registryName); }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry + " / " + id, k -> new ResourceKey<>(registry, id));
    }

    public ResourceLocation m_135782_() { return location; }     // location

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
