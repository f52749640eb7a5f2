// Plain stand-in for GeckoLib's GeoModel (not the real API): only what Night Follower calls.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

/**
 * Resources of a model. Bones come from assets/ns/geo/*.geo.json and stage lengths from
 * assets/ns/animations/*.animation.json when present on the classpath (none: no bones, 20-tick stages).
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    public static final double DEFAULT_STAGE_TICKS = 20.0;
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, Double>> LENGTHS = new HashMap<>();
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /** Hook for subclasses, called each frame after the controllers ran; the base model moves no bone. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // A model resource that is missing or unreadable bakes here to a model with no bones,
        // whereas GeckoLib's getBakedModel throws when the model is not in its cache.
        BakedGeoModel model = BAKED.computeIfAbsent(location, GeoModel::bake);
        processor.setActiveModel(model);
        return model;
    }

    /** Runs every controller of the instance (so the animatable's handlers pick their animations). */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        double tick = animatable.getTick(animatable);
        Map<String, Double> lengths = LENGTHS.computeIfAbsent(getAnimationResource(animatable), GeoModel::readLengths);
        for (AnimationController<T> controller : manager.getAnimationControllers().values())
            controller.process(state, tick, n -> lengths.getOrDefault(n, DEFAULT_STAGE_TICKS));
        // No keyframe is ever applied to the bones in this stub, so bones move only through
        // setCustomAnimations; GeckoLib applies the animation keyframes to the bones here.
        processor.resetBones();
    }

    private static JsonObject readJson(ResourceLocation loc) {
        String path = "assets/" + loc.getNamespace() + "/" + loc.getPath();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            System.out.println("[geckolib] cannot read " + path + ": " + e.getMessage());
            return null;
        }
    }

    private static BakedGeoModel bake(ResourceLocation loc) {
        List<GeoBone> bones = new ArrayList<>();
        JsonObject json = readJson(loc);
        if (json != null && json.has("minecraft:geometry"))
            for (JsonElement geo : json.getAsJsonArray("minecraft:geometry")) {
                JsonObject g = geo.getAsJsonObject();
                if (g.has("bones")) for (JsonElement b : g.getAsJsonArray("bones"))
                    bones.add(new GeoBone(b.getAsJsonObject().get("name").getAsString()));
            }
        return new BakedGeoModel(bones);
    }

    private static Map<String, Double> readLengths(ResourceLocation loc) {
        Map<String, Double> out = new HashMap<>();
        JsonObject json = readJson(loc);
        if (json != null && json.has("animations"))
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("animations").entrySet()) {
                JsonObject a = e.getValue().getAsJsonObject();
                // The value is in seconds and becomes ticks at 20 per second. An animation without
                // animation_length falls back to DEFAULT_STAGE_TICKS, where GeckoLib works out the
                // length from its keyframes.
                if (a.has("animation_length")) out.put(e.getKey(), a.get("animation_length").getAsDouble() * 20.0);
            }
        return out;
    }
}
