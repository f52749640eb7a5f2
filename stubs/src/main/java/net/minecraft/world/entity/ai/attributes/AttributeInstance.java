// Plain stand-in for Minecraft's AttributeInstance (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

/** One attribute of one entity: base value plus modifiers, combined as Minecraft does. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<UUID, Boolean> permanent = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    /**
     * Unlike Minecraft, no change callback runs here, so nothing is marked for syncing.
     */
    public void m_22100_(double value) { baseValue = value; }          // setBaseValue

    @Nullable public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }      // getModifier
    public Collection<AttributeModifier> m_22122_() { return new ArrayList<>(modifiers.values()); } // getModifiers

    /** addTransientModifier */
    public void m_22125_(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.m_22209_(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        permanent.put(m.m_22209_(), false);
    }

    /** addPermanentModifier */
    public void m_22118_(AttributeModifier m) {
        m_22125_(m);
        permanent.put(m.m_22209_(), true);
    }

    public void m_22120_(UUID id) { modifiers.remove(id); permanent.remove(id); }  // removeModifier(UUID)

    /** getValue: (base + additions) * (1 + sum of multiply-base) * product of (1 + multiply-total), clamped. */
    public double m_22135_() {
        double d0 = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) d0 += m.m_22218_();
        double d1 = d0;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) d1 += d0 * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) d1 *= 1.0 + m.m_22218_();
        return attribute.m_6740_(d1);
    }
}
