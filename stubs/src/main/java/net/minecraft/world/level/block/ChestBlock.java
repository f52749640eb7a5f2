// Plain stand-in for Minecraft's ChestBlock (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A chest: a container block entity. Using it opens it (its open sound; no menu here). */
public class ChestBlock extends Block {
    public ChestBlock(Properties properties) {
        super(properties.blockEntity().noOcclusion().shape(shapeBox(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 14 / 16.0, 15 / 16.0)));
    }

    @Override
    public InteractionResult useInternal(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        // Only a sound here; Minecraft's chest opens its container menu.
        if (!level.m_5776_()) level.playSoundId("minecraft:block.chest.open", pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        return InteractionResult.SUCCESS;
    }
}
