// Plain stand-in for Forge's IForgeRegistry (not the real one): only what Night Follower calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    /** The registry's own id, e.g. minecraft:block. */
    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    /** The entry under that id, or null. */
    V getValue(ResourceLocation key);

    /** The id of that entry, or null. */
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();
}
