package com.bellenex.nightfollower.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Заставляет ночь СТАТЬ кромешной тьмой и НЕ даёт подняться выше ночного предела, даже если игрок
 * крутит яркость в настройках. Днём возвращает яркость, выставленную игроком.
 */
@Mod.EventBusSubscriber(modid = "nightfollower", value = Dist.CLIENT)
public final class NightGammaLock {
    // Ночь делаем настолько тёмной, чтобы обычное «люби яркость на максе и не парь мозг» не спасало.
    private static final double NIGHT_GAMMA = 0.24;
    /** шаг плавности за тик (полная ночь примерно за 6 секунд) */
    private static final float FADE_SPEED = 0.008f;

    /**
     * nightOn marks that the stored userGamma must be written back once night ends or the world
     * unloads.
     */
    private static boolean nightOn = false;
    /** то, что игрок сам выставил в «Яркость», пока ночь не наступила */
    private static double userGamma = 0.5;
    private static double nightLevel = NIGHT_GAMMA;
    /** плавность 0..1 для постепенного входа в ночь */
    private static float fade = 0f;

    private NightGammaLock() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91066_ == null) {
            // If the world closes at night, the player's brightness is restored so the darkened
            // value is not left in the saved options.
            if (nightOn && mc.f_91066_ != null) {
                mc.f_91066_.m_231927_().m_231514_(userGamma);
                nightOn = false;
            }
            return;
        }
        boolean night = mc.f_91073_.m_46462_();
        if (night && !nightOn) {
            nightOn = true;
            fade = 0f;
            // The player's setting is captured only at the start of night; changes made during
            // night are overwritten on each tick.
            userGamma = mc.f_91066_.m_231927_().m_231551_();
            // nightLevel never exceeds the player's own setting, so a player who already plays
            // darker is not made brighter.
            nightLevel = Math.min(userGamma, NIGHT_GAMMA);
            if (nightLevel >= userGamma) nightLevel = userGamma; // уже темно — просто держим
            if (mc.f_91074_ != null) {
                // ночь приводит тьму — и заранее предупреждаем, что яркость приглушена
                mc.f_91074_.m_5661_(
                        Component.m_237113_("\u0413\u041b\u0410\u0417\u0410 \u041f\u0420\u0418\u0412\u042b\u041a\u0410\u042e\u0422 \u041a \u0422\u0415\u041c\u041d\u041e\u0422\u0415... (\u044f\u0440\u043a\u043e\u0441\u0442\u044c \u043f\u0440\u0438\u0433\u043b\u0443\u0448\u0435\u043d\u0430)"), true);
            }
        } else if (!night && nightOn) {
            mc.f_91066_.m_231927_().m_231514_(userGamma);
            nightOn = false;
        }
        if (!nightOn) return;
        // плавно нарастаем до полной ночи (увеличиваем с медленным шагом)
        if (fade < 1f) fade = Math.min(1f, fade + FADE_SPEED);
        double k = Mth.m_14197_(fade); // ease in-out
        // Interpolates with the smoothed fade, so brightness is forced every tick; changing it in
        // the settings during night has no lasting effect.
        double g = userGamma + (nightLevel - userGamma) * k;
        mc.f_91066_.m_231927_().m_231514_(g);
    }
}
