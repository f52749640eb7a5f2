package com.bellenex.nightfollower.item;

import com.bellenex.nightfollower.client.DreadBookScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Записка «НЕ ВЕРЬ ТИШИНЕ»: правый клик открывает книгу.
 */
public class DreadNoteItem extends Item {

    public DreadNoteItem(Properties properties) {
        super(properties);
    }

    /**
     * The same stack goes back on both sides, so a use never changes the count; the flag passed
     * with it is the branch condition above.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Книга — только экран, поэтому открываем её на клиенте; сервер просто соглашается.
        if (level.m_5776_()) {
            // A new screen is built on every use, so nothing carries over between openings.
            Minecraft.m_91087_().m_91152_(new DreadBookScreen());
        }
        // Записка не тратится.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
