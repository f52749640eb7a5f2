// Plain stand-in for Minecraft's BlockBehaviour (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block; Block extends it. */
public abstract class BlockBehaviour {
    protected final Properties behaviour;

    protected BlockBehaviour(Properties properties) { this.behaviour = properties; }

    /** getShape: the outline (full cube unless the properties or the block say otherwise). */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return behaviour.shape != null ? behaviour.shape : Shapes.m_83144_();
    }

    /** The collision shape: the outline, or nothing for blocks without collision. */
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return behaviour.hasCollision ? m_5940_(state, level, pos, null) : Shapes.m_83040_();
    }

    /** entityInside: called each tick for every entity whose box touches the block. Plain blocks do nothing. */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    /** tick: a scheduled block tick came due. Plain blocks have nothing scheduled. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public boolean hasCollision() { return behaviour.hasCollision; }
    public boolean canOcclude() { return behaviour.canOcclude; }
    public float destroyTime() { return behaviour.destroyTime; }
    /**
     * Light is one number per block here. Minecraft's properties map each state to its own level,
     * so an unlit campfire gives none there.
     */
    public int lightEmission() { return behaviour.light; }
    public Integer lightBlockOverride() { return behaviour.lightBlock; }
    public boolean hasBlockEntity() { return behaviour.blockEntity; }
    public boolean isAirBlock() { return behaviour.air; }
    public boolean isLiquid() { return behaviour.liquid; }
    public SoundType soundType() { return behaviour.soundType; }
    public boolean hasLoot() { return !behaviour.noLootTable; }

    // Shape helpers (1 = one block).
    public static VoxelShape shapeBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1, y1, z1, x2, y2, z2);
    }

    /** {minX, minY, minZ, maxX, maxY, maxZ} of a shape, or null when it is empty. */
    public static double[] shapeBounds(VoxelShape shape) {
        if (shape == null || shape.m_83281_()) return null;
        AABB b = shape.m_83215_();
        return new double[]{b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_};
    }

    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        boolean hasCollision = true, canOcclude = true, noLootTable, blockEntity, air, liquid;
        float destroyTime, explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        PushReaction pushReaction = PushReaction.NORMAL;
        int light;
        Integer lightBlock;
        VoxelShape shape;

        /** of() */
        public static Properties m_284310_() { return new Properties(); }

        /** mapColor */
        public Properties m_284180_(MapColor c) { mapColor = c; return this; }

        /** noCollission (no collision, no occlusion) */
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }

        /** strength(hardness and resistance) */
        public Properties m_60978_(float s) { destroyTime = s; explosionResistance = s; return this; }

        /** sound */
        public Properties m_60918_(SoundType s) { soundType = s; return this; }

        /** pushReaction */
        public Properties m_278166_(PushReaction r) { pushReaction = r; return this; }

        /** noLootTable: drops nothing when broken. */
        public Properties m_222994_() { noLootTable = true; return this; }

        // For the vanilla blocks this host builds.
        public Properties strength(float hardness, float resistance) { destroyTime = hardness; explosionResistance = resistance; return this; }
        public Properties light(int level) { light = level; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties lightBlock(int amount) { lightBlock = amount; return this; }
        public Properties blockEntity() { blockEntity = true; return this; }
        public Properties shape(VoxelShape s) { shape = s; return this; }
        public Properties liquid() { liquid = true; shape = Shapes.m_83040_(); return m_60910_(); }
        public Properties air() { air = true; hasCollision = false; canOcclude = false; noLootTable = true; shape = Shapes.m_83040_(); return this; }
    }
}
