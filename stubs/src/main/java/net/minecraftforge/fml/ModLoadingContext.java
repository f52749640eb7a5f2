// Plain stand-in for Forge's ModLoadingContext (not the real one): only what Night Follower calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, FMLJavaModLoadingContext.get().getModId(), fileName));
    }

    /** Host: loads (or writes) every registered config file under config/. */
    public void loadConfigs() {
        for (ModConfig c : configs) c.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(c.getFileName()));
    }

    public List<ModConfig> getConfigs() { return configs; }
}
