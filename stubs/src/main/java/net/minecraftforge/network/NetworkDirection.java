// Plain stand-in for Forge's NetworkDirection (not the real one): only what Night Follower calls.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
    /**
     * Only the two play directions here; Forge also has LOGIN_TO_SERVER and LOGIN_TO_CLIENT.
     */
    PLAY_TO_SERVER(LogicalSide.SERVER), PLAY_TO_CLIENT(LogicalSide.CLIENT);

    private final LogicalSide receptionSide;
    NetworkDirection(LogicalSide side) { this.receptionSide = side; }
}
