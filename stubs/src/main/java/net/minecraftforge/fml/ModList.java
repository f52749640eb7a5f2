// Plain stand-in for Forge's ModList (not the real one): only what Night Follower calls.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** What this host has installed: the game, Forge, the libraries it stands in for, plus the loaded mod. */
    private final Set<String> ids = new LinkedHashSet<>(Set.of("minecraft", "forge", "geckolib", "plasmovoice"));

    public static ModList get() { return INSTANCE; }

    /**
     * Answers from the preset ids above, not from the mods actually installed, as Forge does.
     */
    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /** Host: the loader adds the mod's own id. */
    public void add(String modId) { ids.add(modId); }
}
