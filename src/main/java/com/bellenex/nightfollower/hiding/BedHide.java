package com.bellenex.nightfollower.hiding;

import com.bellenex.nightfollower.network.BedStatePacket;
import com.bellenex.nightfollower.network.NFNetwork;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hiding under a bed. A player who sneak-right-clicks a bed slips into the
 * solid floor block below it. That floor block is replaced by air while the
 * player is hidden and put back when they get up.
 */
@Mod.EventBusSubscriber(modid = "nightfollower")
public final class BedHide {

    /**
     * The bed a player hid under, the floor block cleared for them and the
     * original state of that floor block.
     */
    private record Hidden(BlockPos bed, BlockPos floor, BlockState floorState) {
    }

    /**
     * Keyed by player UUID; an entry exists exactly while that player is hidden, and its
     * floorState is what gets put back on unhide.
     */
    private static final Map<UUID, Hidden> HIDDEN = new ConcurrentHashMap<>();

    private BedHide() {
    }

    /** The trigger: a sneak-right-click on a bed, and the player vanishes. */
    @SubscribeEvent
    public static void onBedClick(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        // Only the server side hides players; the client returns early and leaves the click
        // unchanged.
        if (level.m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Hiding needs sneaking, and a player already hidden cannot hide a second time and
        // overwrite the saved floor state.
        if (!player.m_6047_() || isHidden(player)) {
            return;
        }

        BlockPos bed = event.getPos();
        BlockState bedState = level.m_8055_(bed);
        if (!(bedState.m_60734_() instanceof BedBlock)) {
            return;
        }

        // The floor block under the clicked bed part.
        BlockPos floor = bed.m_7495_();
        BlockState floorState = level.m_8055_(floor);
        // Only a solid floor block is cleared, so the player never drops into an open gap.
        if (!floorState.m_280555_()) {
            return;
        }
        // A floor block holding fluid is skipped, since clearing it would take away the fluid with
        // no way to put it back.
        if (!floorState.m_60819_().m_76178_()) {
            return;
        }

        // Canceling stops the bed's normal use (sleeping or setting a spawn) for this click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        hide(level, player, bed, floor, floorState);
    }

    /**
     * Keeps the hidden player lying flat and still under the bed; unhides
     * those who die or drift away from the hiding spot.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick on the server, after the player's own movement for that tick.
        if (event.phase != TickEvent.Phase.END || event.side.isClient()) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        Hidden hidden = HIDDEN.get(player.m_20148_());
        if (hidden == null) {
            return;
        }
        Level level = player.m_9236_();
        // A dead player is unhidden without restoring the floor; the cleared block stays air.
        if (!player.m_6084_()) {
            doUnhide(level, player, hidden, false);
            return;
        }

        // Hold the hidden pose in place every tick.
        player.m_20124_(Pose.SWIMMING);
        // Set again every tick because the game can reset the pose and movement flags between
        // ticks.
        player.f_19794_ = true;
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;

        Vec3 anchor = Vec3.m_82512_(hidden.floor());
        // This is a squared distance, so 0.8 means about 0.89 blocks from the centre of the floor
        // block.
        if (player.m_20238_(anchor) > 0.8) {
            // The player drifted away from the hiding spot - get up.
            doUnhide(player.m_9236_(), player, hidden, true);
        }
    }

    /** Gets the player out of hiding, if they are hidden. */
    public static void requestUnhide(ServerPlayer player) {
        Hidden hidden = HIDDEN.get(player.m_20148_());
        if (hidden != null) {
            doUnhide(player.m_9236_(), player, hidden, true);
        }
    }

    public static boolean isHidden(Player player) {
        return player != null && HIDDEN.containsKey(player.m_20148_());
    }

    private static void hide(Level level, ServerPlayer player, BlockPos bed, BlockPos floor, BlockState floorState) {
        // Clear the floor block so the player fits under the bed.
        level.m_7471_(floor, false);
        player.m_6021_(floor.m_123341_() + 0.5, floor.m_123342_(), floor.m_123343_() + 0.5);
        player.m_20124_(Pose.SWIMMING);
        player.f_19794_ = true;
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;

        HIDDEN.put(player.m_20148_(), new Hidden(bed, floor, floorState));

        level.m_5594_(null, floor, SoundEvents.f_12628_, SoundSource.PLAYERS, 0.6F, 0.7F);
        NFNetwork.sendToPlayer(new BedStatePacket(true), player);
    }

    private static void doUnhide(Level level, ServerPlayer player, Hidden hidden, boolean restore) {
        // Removed first, so isHidden is already false for anything this unhide triggers, and a
        // later tick never handles the same entry again.
        HIDDEN.remove(player.m_20148_());

        player.f_19794_ = false;
        player.m_20124_(Pose.STANDING);
        player.m_6210_();
        player.m_20256_(Vec3.f_82478_);

        BlockPos exit = findExit(level, hidden.bed());
        player.m_6021_(exit.m_123341_() + 0.5, exit.m_123342_(), exit.m_123343_() + 0.5);

        // The old floor is put back only if the spot is still air, so a block placed there in the
        // meantime is not overwritten.
        if (restore && level.m_8055_(hidden.floor()).m_60795_()) {
            level.m_7731_(hidden.floor(), hidden.floorState(), 3);
        }

        level.m_5594_(null, hidden.floor(), SoundEvents.f_12629_, SoundSource.PLAYERS, 0.6F, 0.8F);
        NFNetwork.sendToPlayer(new BedStatePacket(false), player);
    }

    /** Spot where the player is dropped: on the mattress, if possible. */
    private static BlockPos findExit(Level level, BlockPos bed) {
        // Tried in order: on top of the bed first, then its four side neighbours.
        BlockPos[] spots = {
                bed.m_7494_(),
                bed.m_122012_(),
                bed.m_122019_(),
                bed.m_122024_(),
                bed.m_122029_()
        };
        for (BlockPos pos : spots) {
            // A spot counts only with two free blocks of headroom and a solid block to stand on.
            if (level.m_8055_(pos).m_60795_()
                    && level.m_8055_(pos.m_7494_()).m_60795_()
                    && level.m_8055_(pos.m_7495_()).m_280555_()) {
                return pos;
            }
        }
        // When no spot fits, the player goes on top of the bed anyway, even if it is blocked.
        return bed.m_7494_();
    }
}
