/*
 * Grants one of this mod's advancements to a server player, doing nothing when the player, server
 * or advancement is missing or the advancement is already done.
 */
package com.bellenex.nightfollower.advancement;

import com.bellenex.nightfollower.NightFollowerMod;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/**
 * Выдача достижений мода игроку на стороне сервера.
 */
public final class NFAdvancements {

    private NFAdvancements() {}

    /**
     * Выдаёт достижение с данным id, если оно есть и ещё не получено.
     */
    public static void award(ServerPlayer player, String id) {
        // Any failed guard returns silently. The id is resolved inside the mod namespace, so "foo"
        // looks up nightfollower:foo, and an unknown id simply does nothing.
        if (player == null || player.m_9236_().f_46443_) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        Advancement adv = server.m_129889_().m_136041_(
                new ResourceLocation(NightFollowerMod.MODID, id));
        if (adv == null) return;
        PlayerAdvancements progress = player.m_8960_();
        // Only the criterion named "granted" is awarded, and only while the advancement is not yet
        // complete, so repeated calls after completion have no effect.
        if (!progress.m_135996_(adv).m_8193_()) {
            progress.m_135988_(adv, "granted");
        }
    }
}
