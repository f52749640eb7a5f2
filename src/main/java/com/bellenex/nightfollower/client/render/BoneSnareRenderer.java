/*
 * Draws bone snare entities with GeckoLib using its own BoneSnareModel, sets f_114477_ to 0.3f,
 * and leaves the scale at 1.0 for both width and height.
 */
package com.bellenex.nightfollower.client.render;

import com.bellenex.nightfollower.client.model.BoneSnareModel;
import com.bellenex.nightfollower.entity.BoneSnareEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BoneSnareRenderer extends GeoEntityRenderer<BoneSnareEntity> {
    public BoneSnareRenderer(final EntityRendererProvider.Context context) {
        super(context, new BoneSnareModel());
        this.f_114477_ = 0.3f;
        withScale(1.0f, 1.0f);
    }
}
