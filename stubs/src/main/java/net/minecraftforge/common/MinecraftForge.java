// Plain stand-in for Forge's MinecraftForge (not the real one): only what Night Follower calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game-wide (FORGE) bus. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");

    private MinecraftForge() {}
}
