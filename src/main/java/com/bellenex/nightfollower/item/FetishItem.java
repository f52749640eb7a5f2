package com.bellenex.nightfollower.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Фетиш-оберег: пока он в инвентаре, Преследователь не трогает игрока.
 */
public class FetishItem extends Item {

    public FetishItem(Properties properties) {
        super(properties);
    }

    /** Есть ли фетиш где угодно в инвентаре: основные слоты, броня, вторая рука. */
    public static boolean isCarrying(Player player) {
        // A null player counts as carrying nothing, so callers get false rather than an exception.
        if (player == null) return false;
        // Слоты инвентаря идут подряд: основные, броня, вторая рука.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack st = player.m_150109_().m_8020_(i);
            // Being an instanceof check, subclasses match too; the first hit ends the search.
            if (!st.m_41619_() && st.m_41720_() instanceof FetishItem) return true;
        }
        return false;
    }
}
