/*
 * Renders bear trap entities through GeckoLib with a new BearTrapModel, sets the inherited
 * f_114477_ to 0.3f, and keeps unit width and height scale.
 */
package com.bellenex.nightfollower.client.render;

import com.bellenex.nightfollower.client.model.BearTrapModel;
import com.bellenex.nightfollower.entity.BearTrapEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BearTrapRenderer extends GeoEntityRenderer<BearTrapEntity> {
    public BearTrapRenderer(final EntityRendererProvider.Context context) {
        super(context, new BearTrapModel());
        this.f_114477_ = 0.3f;
        withScale(1.0f, 1.0f);
    }
}
