// Plain stand-in for Minecraft's RenderType (not the real API): only what Night Follower calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render pass over one texture (no GL state here). */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    /**
     * Built anew per call; Minecraft memoizes per texture.
     */
    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** eyes(texture): full-bright emissive pass. */
    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    /** entityCutoutNoCull(texture): the pass GeckoLib uses for entity models. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
