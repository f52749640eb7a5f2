// Plain stand-in for GeckoLib's GeoBone (not the real API): only what Night Follower calls.
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** A named bone of a baked model, holding the rotation set this frame (radians). */
public class GeoBone implements CoreGeoBone {
    private final String name;
    private float rotX, rotY;

    public GeoBone(String name) {
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public void setRotX(float rotX) { this.rotX = rotX; }
    @Override public void setRotY(float rotY) { this.rotY = rotY; }

    public void resetRotation() {
        rotX = 0;
        rotY = 0;
    }
}
