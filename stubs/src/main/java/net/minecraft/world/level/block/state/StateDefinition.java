// Plain stand-in for Minecraft's StateDefinition (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** Every combination of a block's property values, made once; states are looked up, never copied. */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<List<Object>, S> byValues = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private StateDefinition(O owner, Collection<Property<?>> props) {
        this.owner = owner;
        this.properties = List.copyOf(props);
        List<List<Object>> combos = new ArrayList<>();
        combos.add(new ArrayList<>());
        for (Property<?> p : properties) {
            List<List<Object>> next = new ArrayList<>();
            for (List<Object> c : combos) for (Object v : p.getPossibleValues()) {
                List<Object> n = new ArrayList<>(c);
                n.add(v);
                next.add(n);
            }
            combos = next;
        }
        for (List<Object> c : combos) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (int i = 0; i < properties.size(); i++) values.put(properties.get(i), (Comparable<?>) c.get(i));
            S state = (S) new BlockState((Block) owner, values, (StateDefinition<Block, BlockState>) this);
            states.add(state);
            byValues.put(List.copyOf(c), state);
        }
    }

    /** any(): the first state (each property at its first value). */
    public S m_61090_() { return states.get(0); }

    public List<S> getPossibleStates() { return states; }
    public List<Property<?>> getProperties() { return properties; }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    /** The state with these values (in property order). */
    S lookup(List<Object> values) { return byValues.get(values); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> props = new TreeMap<>();

        public Builder(O owner) { this.owner = owner; }

        /** add(properties...) */
        public Builder<O, S> m_61104_(Property<?>... add) {
            for (Property<?> p : add) {
                // Only duplicate names are rejected here; Minecraft's builder also rejects a name
                // breaking its naming pattern and a property with fewer than two values.
                if (props.containsKey(p.getName())) throw new IllegalArgumentException("Duplicate property " + p.getName() + " on " + owner);
                props.put(p.getName(), p);
            }
            return this;
        }

        /**
         * Minecraft's create takes a default-state function and a state factory; this takes
         * neither and always builds BlockState for a Block owner.
         */
        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, props.values()); }
    }
}
