/*
 * Declares the mod's common config. A horror_events section holds an on/off switch and minimum and
 * maximum pauses in seconds. A stalker section holds a per-tick trap chance, a chest chance and a
 * cooldown between calls. The static block fills every field and builds SPEC once, on first use of
 * the class. register() then hands SPEC to Forge under nightfollower-common.toml.
 */
package com.bellenex.nightfollower.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class NFConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue EVENTS_ENABLED;
    public static final ForgeConfigSpec.IntValue EVENT_MIN_SECONDS;
    public static final ForgeConfigSpec.IntValue EVENT_MAX_SECONDS;

    public static final ForgeConfigSpec.DoubleValue TRAP_CHANCE;
    public static final ForgeConfigSpec.DoubleValue CHEST_TRAP_CHANCE;
    public static final ForgeConfigSpec.IntValue CALL_FOLLOWER_COOLDOWN;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.comment("Случайные хоррор-щелчки").push("horror_events");
        EVENTS_ENABLED = builder.comment("Включить случайные щелчки")
                .define("eventsEnabled", true);
        // The bounds are checked separately: the minimum accepts 5 to 3600 with default 35, the
        // maximum accepts 10 to 7200 with default 120.
        EVENT_MIN_SECONDS = builder.comment("Минимальная пауза между щелчками, сек")
                .defineInRange("eventMinSeconds", 35, 5, 3600);
        EVENT_MAX_SECONDS = builder.comment("Максимальная пауза между щелчками, сек")
                .defineInRange("eventMaxSeconds", 120, 10, 7200);
        // Each push needs a matching pop before the next section starts, or the stalker keys would
        // nest inside horror_events.
        builder.pop();

        builder.comment("Ночной Преследователь").push("stalker");
        // Both chances are probabilities clamped to 0.0 to 1.0; at the default 0.004 per tick,
        // about 4 trap rolls in 1000 succeed.
        TRAP_CHANCE = builder
                .comment("Шанс за тик поставить ловушку, пока цели цель видна")
                .defineInRange("trapChance", 0.004, 0.0, 1.0);
        CHEST_TRAP_CHANCE = builder
                .comment("Шанс, что сундук окажется заманухой")
                .defineInRange("chestTrapChance", 0.06, 0.0, 1.0);
        CALL_FOLLOWER_COOLDOWN = builder
                .comment("Мин. пауза (сек) между призывами сталкера")
                .defineInRange("callFollowerCooldown", 150, 20, 7200);
        builder.pop();

        // build() runs only after all six defines, so SPEC covers each of them.
        SPEC = builder.build();
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC,
                "nightfollower-common.toml");
    }

    private NFConfig() {
    }
}
