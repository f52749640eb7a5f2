// Plain stand-in for GeckoLib's AnimationProcessor (not the real API): only what Night Follower calls.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** Holds the bones of the model being animated; rotations are reset each frame before custom animations. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        for (GeoBone b : model.bones()) bones.put(b.getName(), b);
    }

    public void resetBones() {
        bones.values().forEach(GeoBone::resetRotation);
    }

    public CoreGeoBone getBone(String boneName) {
        return bones.get(boneName);
    }
}
