// Plain stand-in for Forge's RegisterGuiOverlaysEvent (not the real API): only what Night Follower calls.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Fired once on the mod bus at start; overlays go to the client in paint order. */
public class RegisterGuiOverlaysEvent extends Event {
    public RegisterGuiOverlaysEvent() {
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        Minecraft.m_91087_().registerOverlay(qualify(id), overlay, true);
    }

    private static String qualify(String id) {
        return id.contains(":") ? id : FMLJavaModLoadingContext.get().getModId() + ":" + id;
    }
}
