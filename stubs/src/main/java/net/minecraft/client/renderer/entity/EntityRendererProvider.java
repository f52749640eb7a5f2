// Plain stand-in for Minecraft's EntityRendererProvider (not the real API): only what Night Follower calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are built with. */
    class Context {
        public Context() {
        }
    }
}
