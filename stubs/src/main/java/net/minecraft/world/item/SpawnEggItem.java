// Plain stand-in for Minecraft's SpawnEggItem (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Used on a block, spawns its entity type on the clicked face (SPAWN_EGG), using one egg unless creative. */
public class SpawnEggItem extends Item {
    @Nullable private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** getType(tag): the entity type this egg makes (Forge's egg overrides it to resolve lazily). */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return defaultType; }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        ItemStack stack = ctx.m_43722_();
        BlockPos clicked = ctx.m_8083_();
        // Unlike Minecraft, clicking a spawner does not change its mob, so the egg always tries to
        // spawn one.
        BlockPos at = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_() ? clicked : clicked.m_121945_(ctx.m_43719_());
        EntityType<?> type = m_43228_(stack.m_41783_());
        if (type == null) return InteractionResult.FAIL;
        Player player = ctx.m_43723_();
        if (type.m_20592_(sl, stack, player, at, MobSpawnType.SPAWN_EGG, true, false) != null
                && (player == null || !player.m_150110_().f_35937_)) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
