/*
 * Supplies GeckoLib with the bear trap's geometry, texture and animation files, all under the
 * nightfollower namespace. Each getter ignores the entity it receives and returns a shared static
 * constant, so every bear trap loads the same three files.
 */
package com.bellenex.nightfollower.client.model;

import com.bellenex.nightfollower.entity.BearTrapEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BearTrapModel extends GeoModel<BearTrapEntity> {
    private static final ResourceLocation MODEL_RESOURCE =
            new ResourceLocation("nightfollower", "geo/bear_trap.geo.json");
    private static final ResourceLocation TEXTURE_RESOURCE =
            new ResourceLocation("nightfollower", "textures/entity/nf_bear_trap.png");
    private static final ResourceLocation ANIMATION_RESOURCE =
            new ResourceLocation("nightfollower", "animations/bear_trap.animation.json");

    /**
     * The animatable argument is never read, so nothing about an individual trap can switch it to
     * another model file.
     */
    @Override
    public ResourceLocation getModelResource(final BearTrapEntity animatable) {
        return MODEL_RESOURCE;
    }

    @Override
    public ResourceLocation getTextureResource(final BearTrapEntity animatable) {
        return TEXTURE_RESOURCE;
    }

    @Override
    public ResourceLocation getAnimationResource(final BearTrapEntity animatable) {
        return ANIMATION_RESOURCE;
    }
}
