// Plain stand-in for Minecraft's LevelAccessor (not the real API): only what Night Follower calls.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends BlockGetter {
    /** isClientSide */
    boolean m_5776_();

    /** getMaxLocalRawBrightness: light at the position with the sky dimmed for the time of day. */
    int m_46803_(BlockPos pos);

    /** getEntitiesOfClass */
    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);

    /** players */
    List<? extends Player> m_6907_();
}
