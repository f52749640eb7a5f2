// Plain stand-in for Forge's FMLJavaModLoadingContext (not the real one): only what Night Follower calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modBus;
    private final String modId;

    private FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        this.modBus = new EventBus("mod:" + modId);
    }

    /** Host: the loader makes the context (and its mod bus) before constructing the mod class. */
    public static FMLJavaModLoadingContext create(String modId) {
        current = new FMLJavaModLoadingContext(modId);
        return current;
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being loaded");
        return current;
    }

    public IEventBus getModEventBus() { return modBus; }

    public String getModId() { return modId; }
}
