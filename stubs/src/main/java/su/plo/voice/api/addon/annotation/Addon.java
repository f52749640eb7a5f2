// Plain stand-in for Plasmo Voice's @Addon (not the real API): only what Night Follower calls.
package su.plo.voice.api.addon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Addon {
    String id();
    String version();
    String[] authors() default {};
}
