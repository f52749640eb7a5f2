// Plain stand-in for Plasmo Voice's AddonInitializer (not the real API): only what Night Follower calls.
package su.plo.voice.api.addon;

public interface AddonInitializer {
    void onAddonInitialize();

    default void onAddonShutdown() {}
}
