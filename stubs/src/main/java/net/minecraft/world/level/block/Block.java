// Plain stand-in for Minecraft's Block (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private static final List<BlockState> BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create();
        for (BlockState s : f_49792_.getPossibleStates()) {
            IDS.put(s, BY_ID.size());
            BY_ID.add(s);
        }
        m_49959_(f_49792_.m_61090_());
    }

    /** createBlockStateDefinition: subclasses add their properties. A plain block has none. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { defaultState = state; }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    /** box(x1, y1, z1, x2, y2, z2) in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return shapeBox(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** getId(state): the state's number, as level event 2001 carries it. */
    public static int m_49956_(BlockState state) {
        Integer id = state == null ? null : IDS.get(state);
        return id == null ? 0 : id;
    }

    /** stateById */
    public static BlockState m_49803_(int id) {
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : Blocks.AIR.m_49966_();
    }

    /** The host's right-click on a placed block. Plain blocks do nothing with it. */
    public InteractionResult useInternal(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Right-click on a door, trapdoor or gate: flips its OPEN property and plays "<sound>.open|close". */
    protected static InteractionResult toggleOpen(BlockState state, Level level, BlockPos pos, BooleanProperty open, String sound) {
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        boolean now = !state.m_61143_(open);
        level.m_7731_(pos, state.m_61124_(open, now), 10);
        level.playSoundId(sound + (now ? ".open" : ".close"), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        return InteractionResult.SUCCESS;
    }

    /**
     * Called by Level.setBlock on the old and the new block when a position changes, so two-block
     * things (doors, beds) keep their halves together. Single blocks have no partner.
     */
    public void updatePartner(Level level, BlockPos pos, BlockState oldState, BlockState newState) {
    }

    public ResourceLocation registryId() { return ForgeRegistries.BLOCKS.getKey(this); }

    @Override public String toString() {
        ResourceLocation id = registryId();
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}
