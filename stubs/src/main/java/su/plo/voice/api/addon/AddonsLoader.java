// Plain stand-in for Plasmo Voice's AddonsLoader (not the real API): only what Night Follower calls.
package su.plo.voice.api.addon;

public interface AddonsLoader {
    /** Injects @InjectPlasmoVoice fields, subscribes @EventSubscribe methods, calls onAddonInitialize. */
    void load(Object addon);
}
