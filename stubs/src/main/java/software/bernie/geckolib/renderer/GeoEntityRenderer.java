// Plain stand-in for GeckoLib's GeoEntityRenderer (not the real API): only what Night Follower calls.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Each frame: the entity's controllers run (its handlers pick the animations), then the model's
 * setCustomAnimations, then the render layers. Vertex work does nothing.
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    public static final int NO_OVERLAY = 655360;
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;
    private int passes;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        long instanceId = entity.getId();
        float limbSwingAmount = Minecraft.m_91087_().limbSwingAmount(entity);
        // limbSwing is always 0 here, while GeckoLib passes the entity's walk position.
        AnimationState<T> state = new AnimationState<>(entity, 0, limbSwingAmount, partialTick,
                limbSwingAmount > 0.015F || limbSwingAmount < -0.015F);
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        model.handleAnimations(entity, instanceId, state);
        model.setCustomAnimations(entity, instanceId, state);
        poseStack.m_85841_(scaleWidth, scaleHeight, scaleWidth);
        RenderType renderType = RenderType.m_110458_(getTextureLocation(entity));
        VertexConsumer buffer = bufferSource.m_6299_(renderType);
        // This counts the body pass, but unlike GeckoLib no vertex is drawn for it.
        passes++;
        for (GeoRenderLayer<T> layer : renderLayers)
            layer.render(poseStack, entity, baked, renderType, bufferSource, buffer, partialTick, packedLight, NO_OVERLAY);
        poseStack.m_85849_();
    }

    @Override
    public void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable, RenderType renderType,
                         VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Unlike GeckoLib, a re-render here draws nothing and only counts the pass.
        poseStack.m_85836_();
        passes++;
        poseStack.m_85849_();
    }

    /** Host: model passes drawn so far (the body and each re-render by a layer). */
    public int renderPasses() {
        return passes;
    }
}
