// Plain stand-in for Forge's SpawnPlacementRegisterEvent (not the real one): only what Night Follower calls.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; the rules land in PLACEMENTS, which the host checks for natural spawns. */
public class SpawnPlacementRegisterEvent extends Event {
    /**
     * There is no OR here, unlike Forge's AND, OR and REPLACE, so the || branch below is never
     * taken.
     */
    public enum Operation { AND, REPLACE }

    public record Placement<T extends Entity>(SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                              SpawnPlacements.SpawnPredicate<T> predicate) {}

    /** Host-wide: the spawn rule of each entity type. */
    public static final Map<EntityType<?>, Placement<?>> PLACEMENTS = new LinkedHashMap<>();

    public SpawnPlacementRegisterEvent() {}

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        Placement<T> old = (Placement<T>) PLACEMENTS.get(entityType);
        SpawnPlacements.SpawnPredicate<T> p = predicate;
        if (old != null && operation != Operation.REPLACE) {
            SpawnPlacements.SpawnPredicate<T> a = old.predicate();
            p = operation == Operation.AND
                    ? (t, l, r, pos, rnd) -> a.m_217080_(t, l, r, pos, rnd) && predicate.m_217080_(t, l, r, pos, rnd)
                    : (t, l, r, pos, rnd) -> a.m_217080_(t, l, r, pos, rnd) || predicate.m_217080_(t, l, r, pos, rnd);
            placementType = old.placementType();
            heightmap = old.heightmap();
        }
        PLACEMENTS.put(entityType, new Placement<>(placementType, heightmap, p));
    }
}
