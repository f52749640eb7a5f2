// Plain stand-in for Minecraft's ServerAdvancementManager (not the real API): only what Night Follower calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/** The advancements loaded from data/<namespace>/advancements/ at start. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** getAdvancement: null for an unknown id. */
    @Nullable public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }

    /** getAllAdvancements */
    public Collection<Advancement> m_136028_() { return Collections.unmodifiableCollection(advancements.values()); }

    /** Host: the loader adds each advancement read from the classpath. */
    public void add(ResourceLocation id, Advancement advancement) { advancements.put(id, advancement); }
}
