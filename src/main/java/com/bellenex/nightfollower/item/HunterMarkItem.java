package com.bellenex.nightfollower.item;

import net.minecraft.world.item.Item;

/**
 * Метка охотника: скрафтил или носишь — ближайший фолловер становится охотником.
 * Сама логика в HorrorDirector.onCraftItem и FollowerEntity.isHunterTrigger.
 */
public class HunterMarkItem extends Item {

    /**
     * No behaviour of its own; other classes check for it.
     */
    public HunterMarkItem(Properties properties) {
        super(properties);
    }
}
