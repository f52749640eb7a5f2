// Plain stand-in for Minecraft's ClientLevel (not the real API): only what Night Follower calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldState;
import net.minecraft.world.level.block.state.BlockState;

/** The client's level: reads the server's blocks and time (the same WorldState) and holds its own entity copies. */
public class ClientLevel extends Level {
    public ClientLevel(WorldState state) {
        super(state, true);
    }

    /** setBlock: the blocks are the server's (shared state); a client-side change is a prediction the server overrules, so it is not kept. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Always refused here; Minecraft's ClientLevel sets it.
        return false;
    }
}
