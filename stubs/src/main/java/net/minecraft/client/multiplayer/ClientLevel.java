// Plain stand-in for Minecraft's ClientLevel (not the real API): only what Night Follower calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldState;

/** The client's level: reads the server's blocks and time (the same WorldState) and holds its own entity copies. */
public class ClientLevel extends Level {
    public ClientLevel(WorldState state) {
        super(state, true);
    }
}
