// Plain stand-in for Plasmo Voice's @EventSubscribe (not the real API): only what Night Follower calls.
package su.plo.voice.api.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface EventSubscribe {
    EventPriority priority() default EventPriority.NORMAL;
    boolean ignoreCancelled() default false;
}
