// Plain stand-in for Minecraft's FluidState (not the real API): only what Night Follower calls.
package net.minecraft.world.level.material;

/** The fluid in a block. This world registers no fluid blocks, so states hold EMPTY. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(0);

    private final int amount;

    public FluidState(int amount) { this.amount = amount; }

    /** isEmpty */
    public boolean m_76178_() { return amount == 0; }

    public int getAmount() { return amount; }
}
