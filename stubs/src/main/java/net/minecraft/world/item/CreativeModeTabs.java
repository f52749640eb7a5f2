// Plain stand-in for Minecraft's CreativeModeTabs (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla creative tab keys. */
public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256788_ = key("building_blocks");     // BUILDING_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256725_ = key("colored_blocks");      // COLORED_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256776_ = key("natural_blocks");      // NATURAL_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");   // FUNCTIONAL_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_257028_ = key("redstone_blocks");     // REDSTONE_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities"); // TOOLS_AND_UTILITIES
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");              // COMBAT
    public static final ResourceKey<CreativeModeTab> f_256839_ = key("food_and_drinks");     // FOOD_AND_DRINKS
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");         // INGREDIENTS
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");          // SPAWN_EGGS
    public static final ResourceKey<CreativeModeTab> f_256837_ = key("op_blocks");           // OP_BLOCKS

    private static ResourceKey<CreativeModeTab> key(String id) { return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("minecraft", id)); }

    /** Host: every tab, in creative-menu order (the loader fires BuildCreativeModeTabContentsEvent for each). */
    public static List<ResourceKey<CreativeModeTab>> allTabs() {
        // The game also has hotbar, search and inventory tabs, which this list leaves out.
        return List.of(f_256788_, f_256725_, f_256776_, f_256791_, f_257028_, f_256869_, f_256797_, f_256839_, f_256968_, f_256731_, f_256837_);
    }
}
