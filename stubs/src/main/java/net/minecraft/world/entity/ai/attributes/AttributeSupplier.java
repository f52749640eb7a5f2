// Plain stand-in for Minecraft's AttributeSupplier (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** The attributes (and base values) an entity type starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    private AttributeSupplier(Map<Attribute, Double> instances) { this.instances = new LinkedHashMap<>(instances); }

    public static Builder m_22244_() { return new Builder(); } // builder

    /** getValue: the base value (throws if the attribute is missing, as Minecraft does). */
    public double m_22245_(Attribute attribute) {
        Double v = instances.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }

    /** createInstance: a fresh instance with the base value, or null if the type lacks that attribute. */
    @Nullable public AttributeInstance m_22250_(Attribute attribute) {
        Double v = instances.get(attribute);
        if (v == null) return null;
        AttributeInstance inst = new AttributeInstance(attribute);
        inst.m_22100_(v);
        return inst;
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); } // add(attribute)
        public Builder m_22268_(Attribute attribute, double value) { builder.put(attribute, value); return this; } // add(attribute, value)
        public AttributeSupplier m_22265_() { return new AttributeSupplier(builder); } // build
    }
}
