// Plain stand-in for Minecraft's BlockState (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/** One immutable combination of a block's property values. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;
    private Boolean legacySolid, fullShape;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** is(Block) */
    public boolean m_60713_(Block b) { return block == b; }

    /** is(TagKey): block tags are sets of blocks (see Blocks). */
    public boolean m_204336_(TagKey<Block> tag) { return Blocks.isInTag(tag, block); }

    /** isAir */
    public boolean m_60795_() { return block.isAirBlock(); }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return (T) v;
    }

    /** setValue: the state of the same block with that one value changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + this);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + this);
        List<Object> key = new ArrayList<>();
        for (Property<?> q : definition.getProperties()) key.add(q == p ? value : values.get(q));
        return definition.lookup(key);
    }

    /** getDestroySpeed (hardness) */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroyTime(); }

    /** The outline shape. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.m_5940_(this, level, pos, null); }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.collisionShape(this, level, pos); }

    /** isSolidRender: an occluding full cube (stone, dirt, planks, logs...). */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.canOcclude() && isFullShape(); }

    /** How much light (and sky) this state stops: 15 for solid-render cubes, 1 for leaves, 0 for see-through. */
    public int getLightBlock() {
        Integer o = block.lightBlockOverride();
        if (o != null) return o;
        return block.canOcclude() && isFullShape() ? 15 : 0;
    }

    public int getLightEmission() { return block.lightEmission(); }

    public boolean isFullShape() {
        if (fullShape == null) {
            double[] b = BlockBehaviour.shapeBounds(getShape(null, null));
            // Only the bounds are checked. Minecraft compares the shape itself with a full cube,
            // so a shape with gaps inside full bounds counts here but not there.
            fullShape = b != null && b[0] <= 0 && b[1] <= 0 && b[2] <= 0 && b[3] >= 1 && b[4] >= 1 && b[5] >= 1;
        }
        return fullShape;
    }

    /** getFluidState: a liquid block (water) holds a source; every other state holds none. */
    public FluidState m_60819_() { return block.isLiquid() ? FluidState.SOURCE : FluidState.EMPTY; }

    /** isSolid (the 1.20 "legacy solid"): has collision whose box is large enough or a full block high. */
    public boolean m_280555_() {
        if (legacySolid == null) {
            double[] b = block.hasCollision() ? BlockBehaviour.shapeBounds(m_60812_(null, null)) : null;
            if (b == null) legacySolid = false;
            else {
                double dx = b[3] - b[0], dy = b[4] - b[1], dz = b[5] - b[2];
                legacySolid = (dx + dy + dz) / 3.0 >= 0.7291666666666666 || dy >= 1.0;
            }
        }
        return legacySolid;
    }

    /** hasBlockEntity (chests, barrels, shulker boxes, beds, campfires). */
    public boolean m_155947_() { return block.hasBlockEntity(); }

    @Override public String toString() {
        Object key = ForgeRegistries.BLOCKS.getKey(block);
        // Prints the bare id, unlike Minecraft, which wraps it as Block{id} before the properties.
        String id = key == null ? block.getClass().getSimpleName() : key.toString();
        if (values.isEmpty()) return id;
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) j.add(e.getKey().getName() + "=" + name(e.getKey(), e.getValue()));
        return id + j;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.getName(v); }
}
