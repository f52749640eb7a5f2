// Plain stand-in for Forge's EntityAttributeCreationEvent (not the real one): only what Night Follower calls.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; what is put lands in SUPPLIERS, where a LivingEntity of that type finds its attributes. */
public class EntityAttributeCreationEvent extends Event {
    /** Host-wide: the attributes given to each modded entity type. */
    public static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) { this.map = map; }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        // Checks only this map; Forge also rejects types that vanilla already gives attributes.
        if (this.map.containsKey(entity)) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        this.map.put(entity, map);
        SUPPLIERS.put(entity, map);
    }

    /** The attributes registered for a type, or null. */
    public static AttributeSupplier attributesFor(EntityType<?> type) { return SUPPLIERS.get(type); }
}
