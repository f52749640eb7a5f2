package com.bellenex.nightfollower.network;

import com.bellenex.nightfollower.hiding.BedHide;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Клиент → сервер: игрок хочет вылезти из-под кровати. Без данных. */
public class BedExitPacket {

    public BedExitPacket() {
    }

    public static void encode(BedExitPacket packet, FriendlyByteBuf buf) {
        // Полезной нагрузки нет.
    }

    /**
     * Reads nothing, matching encode, and returns a new empty instance each time.
     */
    public static BedExitPacket decode(FriendlyByteBuf buf) {
        return new BedExitPacket();
    }

    public static void handle(BedExitPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // В основном потоке сервера; отправитель есть только у пакетов на сервер.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // With no sender there is no server player to unhide, so the packet is dropped.
            if (sender != null) {
                BedHide.requestUnhide(sender);
            }
        });
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
