// Plain stand-in for Minecraft's EntityRenderers (not the real API): only what Night Follower calls.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.HostLog;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/** The client's renderer table by entity type; each provider is built into its renderer when registered. */
public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();

    private EntityRenderers() {
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        // Built now; Minecraft only stores the provider and builds later.
        EntityRenderer<T> renderer = provider.m_174009_(new EntityRendererProvider.Context());
        RENDERERS.put(type, renderer);
        Object id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        HostLog.line("client", "renderer " + (id != null ? id : type) + " -> " + renderer.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityRenderer<T> rendererFor(EntityType<?> type) {
        return (EntityRenderer<T>) RENDERERS.get(type);
    }
}
