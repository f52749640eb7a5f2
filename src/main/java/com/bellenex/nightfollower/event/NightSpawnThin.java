package com.bellenex.nightfollower.event;

import com.bellenex.nightfollower.registry.NFEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The night sky in Night Follower's world isn't empty so much as <em>sparse</em>:
 * most natural, reinforcement and patrol monster spawns are cancelled while it is
 * dark outside, while the Night Follower itself is exempt and still spawns normally.
 *
 * <p>{@value #DENY_PERCENT}% of those night spawns are denied; the rest still appear.</p>
 */
@Mod.EventBusSubscriber(modid = "nightfollower")
public final class NightSpawnThin {
    /** Percent of natural night monster spawns denied. */
    private static final int DENY_PERCENT = 88;

    private NightSpawnThin() {}

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() == null) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only while the level reports night; daytime spawns are never thinned.
        if (!level.m_46462_()) return;
        // Checked before the category test, so the Follower spawns even when it counts as a
        // monster.
        if (event.getEntity().m_6095_() == NFEntities.NIGHT_FOLLOWER.get()) return;
        if (event.getEntity().m_6095_().m_20674_() != MobCategory.MONSTER) return;

        MobSpawnType reason = event.getSpawnType();
        // Spawner, egg, command and other spawn types are left alone; only natural, reinforcement
        // and patrol spawns are thinned.
        boolean natural = reason == MobSpawnType.NATURAL
                || reason == MobSpawnType.REINFORCEMENT
                || reason == MobSpawnType.PATROL;
        if (!natural) return;

        // nextInt(100) gives 0..99, so values 0..87 cancel: 88 in 100 spawns are denied and 12 get
        // through.
        if (level.f_46441_.m_188503_(100) < DENY_PERCENT) {
            event.setSpawnCancelled(true);
        }
    }
}
