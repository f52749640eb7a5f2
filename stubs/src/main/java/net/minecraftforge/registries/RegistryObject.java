// Plain stand-in for Forge's RegistryObject (not the real one): only what Night Follower calls.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) { this.name = name; }

    /** Throws until the registry has fired, as Forge does. */
    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() { return name; }

    void set(T v) { value = v; }

    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}
