// Plain stand-in for Minecraft's Items (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod and its recipe name, plus an item for each vanilla block (so the console can give them). */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));                                   // AIR
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));                                  // BONE
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties()));                          // ROTTEN_FLESH
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));                              // REDSTONE (hunter_mark recipe)
    public static final Item f_42401_ = register("string", new Item(new Item.Properties()));                                // STRING (hunter_mark recipe)
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))); // TOTEM_OF_UNDYING

    static {
        Blocks.bootstrap();
        // Every block without an item gets a BlockItem of its id here, while Minecraft gives some
        // blocks, such as fire, no item.
        for (ResourceLocation id : ForgeRegistries.BLOCKS.getKeys()) {
            Block block = ForgeRegistries.BLOCKS.getValue(id);
            if (block == null || ForgeRegistries.ITEMS.containsKey(id) || Item.f_41373_.containsKey(block)) continue;
            ForgeRegistries.ITEMS.register(id, new BlockItem(block, new Item.Properties()));
        }
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
