/*
 * Draws the follower with GeckoLib from a FollowerModel, enlarged, and adds an extra render layer
 * for the eyes. In each render that layer draws the same baked model a second time with the eyes
 * texture. It passes a fixed packed light value instead of the light the body received.
 */
package com.bellenex.nightfollower.client.render;

import com.bellenex.nightfollower.client.model.FollowerModel;
import com.bellenex.nightfollower.entity.FollowerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class FollowerRenderer extends GeoEntityRenderer<FollowerEntity> {
    private static final ResourceLocation EYES_TEXTURE =
            new ResourceLocation("nightfollower", "textures/entity/night_follower_eyes.png");
    private static final int FULL_BRIGHT = 0xF000F0;

    public FollowerRenderer(final EntityRendererProvider.Context context) {
        super(context, new FollowerModel());
        this.f_114477_ = 0.72f;
        // The width scale of 1.28 is slightly larger than the height scale of 1.22, so the model
        // grows more across than upward.
        withScale(1.28f, 1.22f);
        addRenderLayer(new GeoRenderLayer<FollowerEntity>(this) {
            @Override
            public void render(final PoseStack poseStack, final FollowerEntity animatable, final BakedGeoModel bakedModel, final RenderType renderType, final MultiBufferSource bufferSource, final VertexConsumer buffer, final float partialTick, final int packedLight, final int packedOverlay) {
                // The render type and buffer are fetched on every call rather than cached, so each
                // frame's buffer source supplies the eye buffer.
                final RenderType eyesType = RenderType.m_110488_(EYES_TEXTURE);
                final VertexConsumer eyeBuffer = bufferSource.m_6299_(eyesType);
                // All colour and alpha arguments are 1.0, so the eyes texture is not tinted;
                // packedOverlay is passed through unchanged from the main pass.
                getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, eyesType, eyeBuffer, partialTick, FULL_BRIGHT, packedOverlay, 1.0f, 1.0f, 1.0f, 1.0f);
            }
        });
    }
}
