/*
 * Points GeckoLib at the bone snare's geometry, texture and animation files in the nightfollower
 * namespace. The three getters return constants built once at class load and never read the entity
 * passed in, so all snares share one set of files.
 */
package com.bellenex.nightfollower.client.model;

import com.bellenex.nightfollower.entity.BoneSnareEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BoneSnareModel extends GeoModel<BoneSnareEntity> {
    private static final ResourceLocation MODEL_RESOURCE =
            new ResourceLocation("nightfollower", "geo/bone_snare.geo.json");
    /**
     * Only the texture path carries the nf_ prefix; the geometry and animation paths do not, so
     * renamed asset files must be matched string by string.
     */
    private static final ResourceLocation TEXTURE_RESOURCE =
            new ResourceLocation("nightfollower", "textures/entity/nf_bone_snare.png");
    private static final ResourceLocation ANIMATION_RESOURCE =
            new ResourceLocation("nightfollower", "animations/bone_snare.animation.json");

    @Override
    public ResourceLocation getModelResource(final BoneSnareEntity animatable) {
        return MODEL_RESOURCE;
    }

    @Override
    public ResourceLocation getTextureResource(final BoneSnareEntity animatable) {
        return TEXTURE_RESOURCE;
    }

    @Override
    public ResourceLocation getAnimationResource(final BoneSnareEntity animatable) {
        return ANIMATION_RESOURCE;
    }
}
