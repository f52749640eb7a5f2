/*
 * Registers the client-side renderers for the three mod entities and adds DreadOverlay above all
 * other GUI overlays, both through the mod event bus while the client starts.
 */
package com.bellenex.nightfollower.client;

import com.bellenex.nightfollower.client.render.BearTrapRenderer;
import com.bellenex.nightfollower.client.render.BoneSnareRenderer;
import com.bellenex.nightfollower.client.render.FollowerRenderer;
import com.bellenex.nightfollower.registry.NFEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * With the CLIENT value and the MOD bus, these handlers run only on the physical client, during
 * registration events.
 */
@Mod.EventBusSubscriber(modid = "nightfollower", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class NFClientSetup {

    private NFClientSetup() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type is paired with its renderer's constructor reference.
        event.registerEntityRenderer(NFEntities.NIGHT_FOLLOWER.get(), FollowerRenderer::new);
        event.registerEntityRenderer(NFEntities.BEAR_TRAP.get(), BearTrapRenderer::new);
        event.registerEntityRenderer(NFEntities.BONE_SNARE.get(), BoneSnareRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // registerAboveAll draws the overlay after the other overlays, so its tints cover the HUD.
        // The string is the overlay's id.
        event.registerAboveAll("nightfollower_dread", DreadOverlay.OVERLAY);
    }
}
