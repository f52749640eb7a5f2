// Plain stand-in for Minecraft's Registries (not the real API): only what Night Follower calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registries {
    private Registries() {}

    /** BLOCK: registry key the block tags are typed by. */
    public static final ResourceKey<Registry<net.minecraft.world.level.block.Block>> f_256747_ =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "block"));
    /** DIMENSION: registry key for Level.OVERWORLD and its kin. */
    public static final ResourceKey<Registry<net.minecraft.world.level.Level>> f_256858_ =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension"));
    /** CREATIVE_MODE_TAB: registry key for the CreativeModeTabs keys. */
    public static final ResourceKey<Registry<net.minecraft.world.item.CreativeModeTab>> f_279569_ =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab"));
}
