// Plain stand-in for Minecraft's FluidState (not the real API): only what Night Follower calls.
package net.minecraft.world.level.material;

/** The fluid in a block: a source in water, EMPTY elsewhere. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(0), SOURCE = new FluidState(8);

    private final int amount;

    public FluidState(int amount) { this.amount = amount; }

    /** isEmpty */
    public boolean m_76178_() { return amount == 0; }
}
