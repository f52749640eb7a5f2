// Plain stand-in for Minecraft's SynchedEntityData (not the real API): only what Night Follower calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** An entity's synced values by accessor id. The client copy takes them over with copyFrom each tick. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final Object entity;
    private final Map<Integer, Object> values = new TreeMap<>();

    public SynchedEntityData(Object entity) { this.entity = entity; }

    /**
     * defineId: ids continue after the highest id any superclass already defined, so a subclass never
     * collides with its parents, as in Minecraft.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID_BY_CLASS.containsKey(clazz)) {
            id = LAST_ID_BY_CLASS.get(clazz) + 1;
        } else {
            int last = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID_BY_CLASS.containsKey(c)) { last = LAST_ID_BY_CLASS.get(c); break; }
            }
            id = last + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID_BY_CLASS.put(clazz, id);
        return serializer.m_135021_(id);
    }

    /** define: the first value; defining an id twice is an error, as in Minecraft. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity);
        return (T) values.get(key.m_135015_());
    }

    /** set. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity);
        // Always stores the value; Minecraft skips an equal value and notifies the entity only on
        // change.
        values.put(key.m_135015_(), key.m_135016_().m_7020_(value));
    }

    /** Host helper: takes over every value of other (the server entity's data) into this (the client copy's). */
    public void copyFrom(SynchedEntityData other) {
        values.putAll(other.values);
    }

    /** Host helper: "id=value, ..." in id order. */
    public String describe() {
        return values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(", "));
    }
}
