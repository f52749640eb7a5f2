// Plain stand-in for Plasmo Voice's @InjectPlasmoVoice (not the real API): only what Night Follower calls.
package su.plo.voice.api.addon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field the addons loader fills with the voice server before onAddonInitialize. */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
public @interface InjectPlasmoVoice {}
