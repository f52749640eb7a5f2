// Plain stand-in for Minecraft's ItemLike (not the real API): only what Night Follower calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_(); // asItem
}
