// Plain stand-in for Minecraft's ShulkerBoxBlock (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A shulker box: a container block. Using it opens it (its open sound; no menu here). */
public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(Properties properties) { super(properties.blockEntity().noOcclusion()); }

    @Override
    public InteractionResult useInternal(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        // Only a sound; Minecraft's box opens its menu.
        if (!level.m_5776_()) level.playSoundId("minecraft:block.shulker_box.open", pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        return InteractionResult.SUCCESS;
    }
}
