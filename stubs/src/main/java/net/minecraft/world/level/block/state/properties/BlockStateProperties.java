// Plain stand-in for Minecraft's BlockStateProperties (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block.state.properties;

/** The shared properties: TRIGGERED (the mod's traps) and what doors, beds, trapdoors and gates carry. */
public class BlockStateProperties {
    /** TRIGGERED */
    public static final BooleanProperty f_61360_ = BooleanProperty.create("triggered");
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.horizontal("facing");
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.m_61587_("hinge", DoorHingeSide.class);
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.m_61587_("part", BedPart.class);

    private BlockStateProperties() {}
}
