// Plain stand-in for Forge's eventbus Event (not the real one): only what Night Follower calls.
package net.minecraftforge.eventbus.api;

public class Event {
    /**
     * This stub has no getResult or setResult, unlike Forge's Event, which carries such a result.
     */
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;

    public Event() {}

    private boolean marked(Class<? extends java.lang.annotation.Annotation> a) {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass())
            if (c.isAnnotationPresent(a)) return true;
        return false;
    }

    public boolean isCancelable() { return marked(Cancelable.class); }
    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable())
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: "
                    + getClass().getCanonicalName());
        canceled = cancel;
    }
}
