// Plain stand-in for GeckoLib's CoreGeoBone (not the real API): only what Night Follower calls.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    void setRotX(float rotX);

    void setRotY(float rotY);
}
