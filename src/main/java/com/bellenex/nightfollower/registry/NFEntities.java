/*
 * Registers the mod's three entity types and, through static handlers on the mod event bus,
 * supplies the follower's attributes and its natural spawn rule. The type suppliers run when the
 * entity type registry is filled. The two handlers then call NIGHT_FOLLOWER.get(), which needs
 * that registration to have already happened. Only NIGHT_FOLLOWER gets attributes and a spawn
 * rule; the two trap types get neither.
 */
package com.bellenex.nightfollower.registry;

import com.bellenex.nightfollower.entity.BearTrapEntity;
import com.bellenex.nightfollower.entity.BoneSnareEntity;
import com.bellenex.nightfollower.entity.FollowerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "nightfollower", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class NFEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "nightfollower");

    /**
     * MobCategory.MONSTER puts the follower under the hostile category used for natural spawning,
     * while both trap types use MISC. The string passed to m_20712_ repeats each registry name.
     */
    public static final RegistryObject<EntityType<FollowerEntity>> NIGHT_FOLLOWER = ENTITY_TYPES.register(
            "night_follower",
            () -> EntityType.Builder.<FollowerEntity>m_20704_(FollowerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 1.95F)
                    .m_20702_(64)
                    .m_20712_("night_follower"));

    /**
     * Both trap types add m_20717_(4), a call the follower type does not make.
     */
    public static final RegistryObject<EntityType<BearTrapEntity>> BEAR_TRAP = ENTITY_TYPES.register(
            "bear_trap",
            () -> EntityType.Builder.<BearTrapEntity>m_20704_(BearTrapEntity::new, MobCategory.MISC)
                    .m_20699_(1.15F, 0.45F)
                    .m_20702_(64)
                    .m_20717_(4)
                    .m_20712_("bear_trap"));

    public static final RegistryObject<EntityType<BoneSnareEntity>> BONE_SNARE = ENTITY_TYPES.register(
            "bone_snare",
            () -> EntityType.Builder.<BoneSnareEntity>m_20704_(BoneSnareEntity::new, MobCategory.MISC)
                    .m_20699_(1.2F, 0.45F)
                    .m_20702_(64)
                    .m_20717_(4)
                    .m_20712_("bone_snare"));

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(NIGHT_FOLLOWER.get(), FollowerEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void onSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // Spawn checks combine ground placement at the MOTION_BLOCKING_NO_LEAVES heightmap with
        // FollowerEntity.canNaturallySpawn. REPLACE discards any placement already registered for
        // this type instead of combining with it.
        event.register(NIGHT_FOLLOWER.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                FollowerEntity::canNaturallySpawn,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    private NFEntities() {
    }
}
