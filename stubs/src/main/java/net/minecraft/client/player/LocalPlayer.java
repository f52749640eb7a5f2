// Plain stand-in for Minecraft's LocalPlayer (not the real API): only what Night Follower calls.
package net.minecraft.client.player;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The client's copy of the server player (its inventory and abilities follow the server's each tick). */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.getScoreboardName());
        syncFrom(source);
    }

    /** Host: copies of the server player's stacks, selected slot and abilities. */
    public void syncFrom(ServerPlayer source) {
        Inventory from = source.m_150109_(), to = m_150109_();
        copyStacks(from.f_35974_, to.f_35974_);
        copyStacks(from.f_35975_, to.f_35975_);
        copyStacks(from.f_35976_, to.f_35976_);
        to.f_35977_ = from.f_35977_;
        abilities.f_35934_ = source.m_150110_().f_35934_;
        abilities.f_35935_ = source.m_150110_().f_35935_;
        abilities.f_35936_ = source.m_150110_().f_35936_;
        abilities.f_35937_ = source.m_150110_().f_35937_;
        abilities.f_35938_ = source.m_150110_().f_35938_;
    }

    private static void copyStacks(List<ItemStack> from, List<ItemStack> to) {
        for (int i = 0; i < from.size() && i < to.size(); i++) to.set(i, from.get(i).m_41777_());
    }
}
