// Plain stand-in for Forge's ForgeRegistry (not the real one): only what Night Follower calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Ids to entries both ways, in registration order. Touches no game class itself. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<String, ResourceLocation> keys = new LinkedHashMap<>();

    public ForgeRegistry(ResourceLocation name) { this.name = name; }

    @Override public ResourceLocation getRegistryName() { return name; }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (key == null || value == null) throw new NullPointerException("Registry " + name + ": null key or value");
        ResourceLocation k = keys.get(key.toString());
        V old = k == null ? null : byKey.get(k);
        // Forge logs a warning when the same object comes again under the same name, then returns;
        // this stub returns silently.
        if (old == value) return;
        if (old != null)
            throw new IllegalArgumentException("The name " + key + " has been registered twice, for " + old + " and " + value + ".");
        ResourceLocation had = byValue.get(value);
        if (had != null)
            throw new IllegalArgumentException("The object " + value + " has been registered twice, as " + had + " and " + key + ".");
        keys.put(key.toString(), key);
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        ResourceLocation k = key == null ? null : keys.get(key.toString());
        return k == null ? null : byKey.get(k);
    }

    @Override public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override public synchronized boolean containsKey(ResourceLocation key) { return key != null && keys.containsKey(key.toString()); }

    @Override public synchronized Collection<V> getValues() { return Collections.unmodifiableCollection(byKey.values()); }

    @Override public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byKey.keySet()); }

    @Override public Iterator<V> iterator() { return getValues().iterator(); }

    @Override public String toString() { return "Registry[" + name + ", " + byKey.size() + " entries]"; }
}
