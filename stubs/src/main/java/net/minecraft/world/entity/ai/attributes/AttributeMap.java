// Plain stand-in for Minecraft's AttributeMap (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** An entity's attribute instances, made on demand from its type's supplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    /** getInstance: null when the entity type has no such attribute. */
    @Nullable public AttributeInstance m_22146_(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) {
            inst = supplier.m_22250_(attribute);
            if (inst != null) attributes.put(attribute, inst);
        }
        return inst;
    }

    /** getValue */
    public double m_22181_(Attribute attribute) {
        AttributeInstance inst = m_22146_(attribute);
        return inst != null ? inst.m_22135_() : supplier.m_22245_(attribute);
    }
}
