// Plain stand-in for Minecraft's Item (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** An item kind: stack size, rarity, and what right-clicking with it does (nothing, unless a subclass says). */
public class Item implements ItemLike {
    /** The item of each block (BlockItem fills it). */
    public static final Map<Block, Item> f_41373_ = new HashMap<>(); // BY_BLOCK

    private final int maxStackSize;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    @Override public Item m_5456_() { return this; } // asItem

    /** use: right-click in the air; by default nothing happens. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The game's default use starts eating edible items, but with no food here it always
        // passes.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn: right-click on a block; by default nothing happens. */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public int m_41459_() { return maxStackSize; }                       // getMaxStackSize
    public ResourceLocation id() { return ForgeRegistries.ITEMS.getKey(this); }

    @Override public String toString() { ResourceLocation id = id(); return id == null ? getClass().getSimpleName() : id.toString(); }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) { maxStackSize = size; return this; } // stacksTo
        public Properties m_41497_(Rarity r) { rarity = r; return this; }         // rarity
    }
}
