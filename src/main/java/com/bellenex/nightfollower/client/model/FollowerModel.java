/*
 * Gives GeckoLib the follower's fixed model, texture and animation files. On each animation pass
 * it also sets the "head" bone's rotation by hand, after the superclass has applied its own bone
 * work. The sideways turn comes from the difference of two entity angle fields, and the tilt comes
 * from the entity's pitch.
 */
package com.bellenex.nightfollower.client.model;

import com.bellenex.nightfollower.entity.FollowerEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class FollowerModel extends GeoModel<FollowerEntity> {
    private static final ResourceLocation MODEL_RESOURCE =
            new ResourceLocation("nightfollower", "geo/night_follower.geo.json");
    private static final ResourceLocation TEXTURE_RESOURCE =
            new ResourceLocation("nightfollower", "textures/entity/night_follower.png");
    private static final ResourceLocation ANIMATION_RESOURCE =
            new ResourceLocation("nightfollower", "animations/night_follower.animation.json");

    @Override
    public ResourceLocation getModelResource(final FollowerEntity animatable) {
        return MODEL_RESOURCE;
    }

    @Override
    public ResourceLocation getTextureResource(final FollowerEntity animatable) {
        return TEXTURE_RESOURCE;
    }

    @Override
    public ResourceLocation getAnimationResource(final FollowerEntity animatable) {
        return ANIMATION_RESOURCE;
    }

    @Override
    public void setCustomAnimations(final FollowerEntity animatable, final long instanceId,
                                    final AnimationState<FollowerEntity> animationState) {
        // The superclass runs first; the rotations set below are applied after it, so they are the
        // last values written to the head bone on this pass.
        super.setCustomAnimations(animatable, instanceId, animationState);

        final CoreGeoBone head = getAnimationProcessor().getBone("head");
        // A geometry file with no bone named "head" makes the lookup return null, and the method
        // then leaves the head untouched.
        if (head == null) {
            return;
        }

        // The difference f_20885_ minus f_20883_ passes through Mth.m_14177_, is negated and
        // converted to radians; a delta of 30 degrees becomes a Y rotation of about -0.524.
        final float yawDelta = Mth.m_14177_(animatable.f_20885_ - animatable.f_20883_);
        head.setRotY((float) Math.toRadians(-yawDelta));

        // Tilt the head by the entity's look pitch, scaled down and with a slight downward offset.
        final float pitch = animatable.m_146909_();
        // Worked example: a pitch of 30 degrees is 0.5236 radians, times 0.7 gives 0.3665, plus
        // 0.06 gives about 0.4265.
        head.setRotX((float) Math.toRadians(pitch) * 0.7f + 0.06f);
    }
}
