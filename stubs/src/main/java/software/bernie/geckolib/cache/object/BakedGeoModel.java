// Plain stand-in for GeckoLib's BakedGeoModel (not the real API): only what Night Follower calls.
package software.bernie.geckolib.cache.object;

import java.util.List;

/** The bones read from a .geo.json (names only; no cubes are baked). */
public record BakedGeoModel(List<GeoBone> bones) {
}
