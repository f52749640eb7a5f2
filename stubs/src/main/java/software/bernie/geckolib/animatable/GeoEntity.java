// Plain stand-in for GeckoLib's GeoEntity (not the real API): only what Night Follower calls.
package software.bernie.geckolib.animatable;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    /** Client side: triggers on this entity's own controllers. Server side: reaches the client copy (as GeckoLib's packet does). */
    default void triggerAnim(@Nullable String controllerName, String animName) {
        Entity self = (Entity) this;
        if (self.m_9236_().f_46443_) {
            getAnimatableInstanceCache().getManagerForId(self.getId()).tryTriggerAnimation(controllerName, animName);
        } else {
            Minecraft.m_91087_().triggerOnClientCopy(self, controllerName, animName);
        }
    }

    /** The client's tick counter drives the animation clock. */
    @Override
    default double getTick(Object entity) {
        // GeckoLib uses the entity's own tickCount here, not a client-wide counter.
        return Minecraft.m_91087_().clientTicks();
    }
}
