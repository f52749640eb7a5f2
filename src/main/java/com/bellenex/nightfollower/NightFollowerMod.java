/*
 * Entry point of the mod. The constructor first registers the config, then attaches the block,
 * item, entity, sound and effect registers to the mod event bus. It then adds two mod-bus
 * listeners: common setup and creative-tab filling. On the global Forge bus it registers the
 * command handler class and a lambda that hands the server to the voice hook just before the
 * server starts. Network setup is deferred to common setup, and items are placed into tabs only
 * when the matching tab event fires.
 */
package com.bellenex.nightfollower;

import com.bellenex.nightfollower.command.NFCommands;
import com.bellenex.nightfollower.effect.NFEffects;
import com.bellenex.nightfollower.network.NFNetwork;
import com.bellenex.nightfollower.registry.NFBlocks;
import com.bellenex.nightfollower.registry.NFEntities;
import com.bellenex.nightfollower.registry.NFItems;
import com.bellenex.nightfollower.registry.NFSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Точка входа Night Follower.
 */
@Mod(NightFollowerMod.MODID)
public final class NightFollowerMod {

    public static final String MODID = "nightfollower";
    public static final Logger LOGGER = LogUtils.getLogger();

    public NightFollowerMod() {
        // The mod-specific bus is fetched once and shared by every register call and mod-lifecycle
        // listener below, while game events go to MinecraftForge.EVENT_BUS instead.
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();

        com.bellenex.nightfollower.config.NFConfig.register();
        NFBlocks.BLOCKS.register(modBus);
        NFItems.ITEMS.register(modBus);
        NFEntities.ENTITY_TYPES.register(modBus);
        NFSounds.SOUNDS.register(modBus);
        NFEffects.EFFECTS.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::addCreative);

        // Registering the class rather than an instance means only its static @SubscribeEvent
        // methods receive events.
        MinecraftForge.EVENT_BUS.register(NFCommands.class);
        // При старте сервера передаём его голосовому хуку.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.server.ServerAboutToStartEvent e) ->
                com.bellenex.nightfollower.voice.VoiceNoiseHook.onServerStart(e.getServer())
        );
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers NFNetwork.init to the main thread after the parallel setup phase, so
        // channel registration does not run on a worker thread.
        event.enqueueWork(NFNetwork::init);
        LOGGER.info("[NightFollower] Он уже следит за этим миром...");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by reference and the branches are exclusive, so each event adds
        // items to at most one tab; any other tab is left untouched. Items appear in the tab in
        // the order they are passed here.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.m_246326_(NFItems.NIGHT_FOLLOWER_SPAWN_EGG.get());
        } else if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(NFItems.SNARE_TRAP_ITEM.get());
            event.m_246326_(NFItems.CAVE_SNARE_ITEM.get());
        } else if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(NFItems.DREAD_NOTE.get());
            event.m_246326_(NFItems.NIGHT_STALKER_FETISH.get());
            event.m_246326_(NFItems.SACRIFICIAL_DOLL.get());
            event.m_246326_(NFItems.HUNTER_MARK.get());
        }
    }
}
