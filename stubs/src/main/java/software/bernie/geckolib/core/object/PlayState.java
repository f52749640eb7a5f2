// Plain stand-in for GeckoLib's PlayState (not the real API): only what Night Follower calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP
}
