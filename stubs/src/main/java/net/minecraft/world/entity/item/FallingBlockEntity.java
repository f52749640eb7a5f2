// Plain stand-in for Minecraft's FallingBlockEntity (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.BlockStateParser;
import net.minecraft.world.phys.Vec3;

/** A block in flight: falls, and where it lands on air it becomes a block again. */
public class FallingBlockEntity extends Entity {
    @Nullable private BlockState blockState;
    public int f_31942_; // time

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.f_20450_, level);
        this.blockState = state;
        this.f_19811_ = true;
        m_6034_(x, y, z);
        m_20256_(Vec3.f_82478_);
        setOldPosAndRot();
    }

    /** fall(level, pos, state): lifts the block at pos out of the world into a new falling entity (added to the level). */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, state);
        level.m_7471_(pos, false);
        level.m_7967_(e);
        return e;
    }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (m_9236_().m_5776_()) { super.m_8119_(); return; }
        if (blockState == null || blockState.m_60795_()) { m_146870_(); return; }
        super.m_8119_();
        f_31942_++;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        if (m_20096_()) {
            BlockPos p = m_20183_();
            // Minecraft also places into replaceable blocks and otherwise drops it as an item;
            // here it is placed only on air and else lost.
            if (m_9236_().m_8055_(p).m_60795_()) m_9236_().m_7731_(p, blockState, 3);
            m_146870_();
            return;
        }
        if (f_31942_ > 600 || m_20186_() < -64.0) { m_146870_(); return; }
        m_20256_(m_20184_().m_82490_(0.98));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (blockState != null) tag.m_128359_("BlockState", blockState.toString());
        tag.m_128405_("Time", f_31942_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("BlockState")) blockState = BlockStateParser.parse(tag.m_128461_("BlockState"));
        f_31942_ = tag.m_128451_("Time");
    }
}
