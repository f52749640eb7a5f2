// Plain stand-in for Minecraft's BlockTags (not the real API): only what Night Follower calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> f_13106_ = create("logs");                  // LOGS
    public static final TagKey<Block> f_13035_ = create("leaves");                // LEAVES
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");  // BASE_STONE_OVERWORLD

    private static TagKey<Block> create(String path) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", path)); }
}
