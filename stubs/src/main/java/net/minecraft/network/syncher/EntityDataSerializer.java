// Plain stand-in for Minecraft's EntityDataSerializer (not the real API): only what Night Follower calls.
package net.minecraft.network.syncher;

/** How one synced value type is copied (the wire is not rebuilt). */
public interface EntityDataSerializer<T> {
    /** copy: values here are immutable, so the same value. */
    default T m_7020_(T value) { return value; }

    /** createAccessor. */
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
