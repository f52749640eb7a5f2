package com.bellenex.nightfollower.client;

import com.bellenex.nightfollower.network.BedExitPacket;
import com.bellenex.nightfollower.network.NFNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Клиентская сторона укрытия: пока игрок спрятан, клиент каждый тик держит
 * его в позе SWIMMING. Нажатие клавиши отправляет на сервер запрос «встать».
 */
@Mod.EventBusSubscriber(modid = "nightfollower", value = Dist.CLIENT)
public final class BedHideClient {

    private static boolean hidden = false;
    /** 2 сек (40 тиков) между запросами «встать». */
    private static int exitCooldown = 0;

    private BedHideClient() {}

    public static boolean isHidden() {
        return hidden;
    }

    public static void setHidden(boolean value) {
        hidden = value;
        // Leaving the hidden state clears the cooldown, so the next time the player hides, the
        // first key press is sent at once.
        if (!value) {
            exitCooldown = 0;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the cooldown drops by exactly one per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // The cooldown counts down even while not hidden or with no player, so a pending cooldown
        // still runs out during those ticks.
        if (exitCooldown > 0) {
            exitCooldown--;
        }

        Minecraft mc = Minecraft.m_91087_();
        // With no player, or a dead one, nothing is set or sent, but the hidden flag stays as it
        // is.
        if (!hidden || mc.f_91074_ == null || !mc.f_91074_.m_6084_()) {
            return;
        }

        // Поза задаётся на клиенте каждый тик.
        mc.f_91074_.m_20124_(Pose.SWIMMING);

        // Нажатие клавиши → запрос «встать», не чаще раза в 40 тиков.
        if (mc.f_91066_.f_92089_.m_90857_() && exitCooldown <= 0) {
            // Set before sending, so holding the key sends one request and then waits 40 ticks (2
            // seconds) before the next.
            exitCooldown = 40;
            NFNetwork.sendToServer(new BedExitPacket());
        }
    }
}
