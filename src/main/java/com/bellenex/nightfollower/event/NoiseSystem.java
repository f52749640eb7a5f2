/*
 * Keeps one decaying noise level and a last noise spot for each player, in static maps keyed by
 * UUID. Event listeners and the periodic movement check all feed add(), which caps the level at
 * MAX and alerts the Follower when a single sound is loud enough. onServerTick drives the rest in
 * order on its own tick counter: decay, then movement sampling, then HUD packets. Entries are
 * dropped when they decay to near zero or when the player logs out.
 */
package com.bellenex.nightfollower.event;

import com.bellenex.nightfollower.entity.FollowerEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Unified player-noise ledger. Audible actions add noise that decays over time;
 * loud sounds are reported to the Follower, and the level is sent to the client HUD.
 */
@Mod.EventBusSubscriber(modid = "nightfollower")
public final class NoiseSystem {
    private NoiseSystem() {}

    /** Hard ceiling of the noise level. */
    public static final float MAX = 12.0f;
    /** Noise level that fills the HUD bar. */
    private static final float HUD_SHARE = 5.0f;

    /**
     * Noise level per player, always between just above 0.05 and MAX once decay has run.
     */
    private static final Map<UUID, Float> NOISE = new ConcurrentHashMap<>();
    /**
     * Where the player last made noise; kept only for players who still have a NOISE entry.
     */
    private static final Map<UUID, BlockPos> SPOT = new ConcurrentHashMap<>();

    // Server-side trackers for the passive channels.
    private static final Map<UUID, net.minecraft.world.phys.Vec3> LAST_POS = new ConcurrentHashMap<>();
    /**
     * Fall distance seen at the previous sample, or 0 if the player was on the ground, so a
     * landing can be detected afterwards.
     */
    private static final Map<UUID, Float> LAST_FALL = new ConcurrentHashMap<>();
    /**
     * Wall-clock time of the last HUD packet, used for throttling rather than tick counts.
     */
    private static final Map<UUID, Long> LAST_PACKET = new ConcurrentHashMap<>();
    private static int serverTick;

    /**
     * Places the sound at the player's own block position.
     */
    public static void add(@Nullable Player player, float amount) {
        add(player, amount, player == null ? null : player.m_20183_());
    }

    public static void add(@Nullable Player player, float amount, @Nullable BlockPos pos) {
        // Client-side calls, null players and zero or negative amounts are ignored, so noise can
        // only rise here and falls only through decay.
        if (player == null || amount <= 0.0f || player.m_9236_().m_5776_()) return;
        UUID id = player.m_20148_();
        float before = NOISE.getOrDefault(id, 0.0f);
        float now = Math.min(MAX, before + amount);
        NOISE.put(id, now);
        // The spot still moves while the level sits at MAX, because the clamped value then equals
        // the old one.
        if (now >= before && pos != null) SPOT.put(id, pos.m_7949_());
        // Only loud sounds alert the Follower directly.
        if (amount >= 0.55f) {
            // Passes the new total level, not the single amount: a 0.6 step on top of a level of
            // 4.0 reports 4.6.
            FollowerEntity.informNoise(player, pos, now);
        }
    }

    /**
     * The extra clamp leaves the read safe even if a stored value somehow exceeds MAX.
     */
    public static float levelOf(UUID id) { return Math.min(MAX, NOISE.getOrDefault(id, 0.0f)); }

    /** 0..1 — how full the HUD bar is. */
    public static float hudShare(@Nullable Player player) {
        if (player == null) return 0.0f;
        // A level of 2.5 fills half the bar, and any level of 5.0 or more fills it.
        return Math.min(1.0f, levelOf(player.m_20148_()) / HUD_SHARE);
    }

    @Nullable
    public static BlockPos spotOf(UUID id) { return SPOT.get(id); }

    /**
     * Leaves the movement and packet trackers alone; onLogout clears those as well.
     */
    public static void clear(UUID id) { NOISE.remove(id); SPOT.remove(id); }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        net.minecraft.server.MinecraftServer server = event.getServer();
        serverTick++;

        // Decay every quarter second; near-silent entries are dropped.
        if (serverTick % 5 == 0) {
            // The level drops 0.4 every 5 ticks, so a chat message worth 3.2 fades out after 8
            // decays, about two seconds at 20 ticks per second.
            NOISE.replaceAll((id, level) -> level - 0.4f);
            NOISE.entrySet().removeIf(e -> e.getValue() < 0.05f);
            // Drops the spot of any player whose noise has gone silent.
            SPOT.keySet().retainAll(NOISE.keySet());
        }
        if (serverTick % 10 == 0) trackMovement(server);   // twice a second
        // With the 320 ms throttle and ticks lasting 50 ms, 300 ms apart calls are mostly skipped,
        // so a player gets a packet about every other call.
        if (serverTick % 6 == 0) sendHudPackets(server);   // ~3/second
    }

    /** Passive channels — falls are loud; walking/running/sneaking carries on the GROUND. */
    private static void trackMovement(net.minecraft.server.MinecraftServer server) {
        for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
            for (Player raw : level.m_6907_()) {
                if (!(raw instanceof net.minecraft.server.level.ServerPlayer player) || !player.m_6084_()) continue;
                UUID id = player.m_20148_();
                net.minecraft.world.phys.Vec3 nowPos = player.m_20182_();
                // Fall impact (detected on landing via the remembered fall distance).
                float fallNow = player.f_19789_;
                float fallPrev = LAST_FALL.getOrDefault(id, 0.0f);
                // Because sampling runs every 10 ticks, a landing shows up as on ground while the
                // remembered airborne fall was at least 1.3 and has since dropped.
                if (player.m_20096_() && fallPrev >= 1.3f && fallNow < fallPrev
                        && !com.bellenex.nightfollower.hiding.BedHide.isHidden(player)) {
                    // A fall of 3 blocks gives 0.9 + 0.96 = 1.86; the 2.4 cap is reached at about
                    // 4.7 blocks.
                    add(player, Math.min(2.4f, 0.9f + fallPrev * 0.32f), player.m_20183_());
                }
                // Recording 0 on the ground means a single landing is counted once.
                LAST_FALL.put(id, player.m_20096_() ? 0.0f : fallNow);
                // Footsteps, scaled by movement style since the last check.
                net.minecraft.world.phys.Vec3 previous = LAST_POS.get(id);
                // The position is updated before the hidden check, so coming out of hiding does
                // not count the whole distance moved while hidden.
                LAST_POS.put(id, nowPos);
                if (previous == null || com.bellenex.nightfollower.hiding.BedHide.isHidden(player)) continue;
                double dx = nowPos.f_82479_ - previous.f_82479_, dz = nowPos.f_82481_ - previous.f_82481_;
                double moved = Math.sqrt(dx * dx + dz * dz);
                // More than 8 blocks in half a second is no walk: a teleport, portal, pearl or respawn.
                if (moved < 0.3 || moved > 8.0) continue; // barely moved
                // Footsteps whisper but ADD UP — running reads loud over seconds.
                float perUnit = player.m_20142_() ? 0.5f
                        : (player.m_6047_() ? 0.045f : 0.2f);
                // Per half-second sample, walking 2 blocks gives 0.2 × 2 × 4 = 1.6 and alerts the
                // Follower, while sneaking the same distance gives 0.36, which only adds to the
                // level.
                float amount = (float) Math.min(MAX, perUnit * moved * 4.0);
                addStepNoise(player, amount);
            }
        }
    }

    private static void addStepNoise(Player player, float amount) {
        // Tiny amounts are ignored.
        if (amount > 0.04f) {
            add(player, amount, player.m_20183_());
        }
    }

    private static void sendHudPackets(net.minecraft.server.MinecraftServer server) {
        for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
            for (Player raw : level.m_6907_()) {
                if (!(raw instanceof net.minecraft.server.level.ServerPlayer player) || !player.m_6084_()) continue;
                float share = hudShare(player);
                // Players at or below a share of 0.04 (a level of 0.2) get no packet at all.
                if (share <= 0.04f) continue;
                long now = System.currentTimeMillis();
                Long last = LAST_PACKET.get(player.m_20148_());
                if (last != null && now - last < 320) continue; // timestamp-throttled per player
                LAST_PACKET.put(player.m_20148_(), now);
                // The packet carries only the HUD share.
                com.bellenex.nightfollower.network.NFNetwork.sendToPlayer(
                        new com.bellenex.nightfollower.network.NoisePacket(share), player);
            }
        }
    }

    // --- active channels ---

    /** Chatting is loud. */
    @SubscribeEvent
    public static void onChat(net.minecraftforge.event.ServerChatEvent event) {
        net.minecraft.server.level.ServerPlayer player = event.getPlayer();
        if (player == null || player.m_9236_().m_5776_()) return;
        // 3.2 is well above the 0.55 alert threshold, so every chat message is reported to the
        // Follower.
        add(player, 3.2f, player.m_20183_());
    }

    @SubscribeEvent
    public static void onBreak(net.minecraftforge.event.level.BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        Player player = event.getPlayer();
        if (player == null || player.m_9236_().m_5776_()) return;
        net.minecraft.world.level.block.Block block = event.getState().m_60734_();
        float amount;
        if (block == net.minecraft.world.level.block.Blocks.f_50058_
                || block == net.minecraft.world.level.block.Blocks.f_50185_) {
            // Three specific blocks get fixed amounts instead of the hardness formula.
            amount = 3.0f;
        } else if (block == net.minecraft.world.level.block.Blocks.f_50077_) {
            amount = 3.5f;
        } else {
            // Negative or very low hardness is raised to 0.5, which gives 1.35; a hardness of 1.5
            // gives 0.9 + 1.35 = 2.25.
            float hardness = Math.max(0.5f, event.getState().m_60800_(event.getLevel(), event.getPos()));
            amount = Math.min(2.4f, 0.9f + hardness * 0.9f);
        }
        add(player, amount, event.getPos());
    }

    /** Doors, gates and containers make noise when used. */
    @SubscribeEvent
    public static void onRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;
        net.minecraft.world.level.block.Block block = event.getLevel().m_8055_(event.getPos()).m_60734_();
        float amount = 0f;
        if (block instanceof net.minecraft.world.level.block.DoorBlock
                || block instanceof net.minecraft.world.level.block.TrapDoorBlock
                || block instanceof net.minecraft.world.level.block.FenceGateBlock) {
            amount = 1.0f;
        } else if (block instanceof net.minecraft.world.level.block.ChestBlock
                || block instanceof net.minecraft.world.level.block.BarrelBlock
                || block instanceof net.minecraft.world.level.block.ShulkerBoxBlock) {
            amount = 1.4f;
        } else if (block == net.minecraft.world.level.block.Blocks.f_50078_) {
            // Other blocks add nothing, and the amount > 0 check then skips add().
            amount = 0.7f;
        }
        if (amount > 0) add(player, amount, event.getPos());
    }

    @SubscribeEvent
    public static void onPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
        float hardness = Math.max(0.3f, event.getPlacedBlock().m_60800_(event.getLevel(), event.getPos()));
        // A hardness of 2 reaches the 1.9 cap; soft blocks are floored at 0.3, which gives 0.88.
        float amount = Math.min(1.9f, 0.7f + hardness * 0.6f);
        add(player, amount, event.getPos());
    }

    @SubscribeEvent
    public static void onHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            // Every hurt event counts, whatever the damage, and 1.6 always alerts the Follower.
            add(player, 1.6f, player.m_20183_());
        }
    }

    @SubscribeEvent
    public static void onLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        // All five per-player maps are cleared here, so no stale position or timestamp carries
        // over to the next login.
        NOISE.remove(id);
        SPOT.remove(id);
        LAST_POS.remove(id);
        LAST_FALL.remove(id);
        LAST_PACKET.remove(id);
    }
}
