// Plain stand-in for Forge's EventBus (not the real one): only what Night Follower calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, int order,
                            Consumer<Event> call, String name) {}

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<Class<?>, List<Listener>> cache = new ConcurrentHashMap<>();

    public EventBus(String name) { this.name = name; }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        // Methods whose static-ness does not match the target are skipped silently here, while
        // Forge's bus throws IllegalArgumentException for them.
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics) found.add(m);
        found.sort(Comparator.comparing(Method::getName));
        for (Method m : found) {
            Class<?>[] ps = m.getParameterTypes();
            if (ps.length != 1 || !Event.class.isAssignableFrom(ps[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + ps.length + " arguments. Event handler methods must require a single argument of Event type.");
            m.setAccessible(true);
            SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
            Object self = statics ? null : target;
            add(ps[0], a.priority(), a.receiveCanceled(), e -> invoke(m, self, e), cls.getName() + "." + m.getName());
        }
    }

    private static void invoke(Method m, Object self, Event e) {
        try {
            m.invoke(self, e);
        } catch (InvocationTargetException ex) {
            throw EventBus.<RuntimeException>sneaky(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> X sneaky(Throwable t) throws X { throw (X) t; }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, typeOf(consumer), consumer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCancelled, e -> consumer.accept((T) e), consumer.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> typeOf(Consumer<T> consumer) {
        Class<?> t = TypeResolver.resolveRawArguments(Consumer.class, consumer.getClass())[0];
        if (t == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(t))
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        return (Class<T>) t;
    }

    private synchronized void add(Class<?> type, EventPriority p, boolean rc, Consumer<Event> call, String n) {
        listeners.add(new Listener(type, p, rc, listeners.size(), call, n));
        cache.clear();
    }

    private synchronized List<Listener> listenersFor(Class<?> type) {
        return cache.computeIfAbsent(type, t -> listeners.stream().filter(l -> l.type().isAssignableFrom(t))
                .sorted(Comparator.comparing(Listener::priority).thenComparingInt(Listener::order)).toList());
    }

    @Override
    public boolean post(Event event) {
        // Unlike Forge, a listener's exception goes straight to the caller, with no exception
        // handler called first.
        for (Listener l : listenersFor(event.getClass()))
            if (!event.isCanceled() || l.receiveCanceled()) l.call().accept(event);
        return event.isCanceled();
    }

    @Override
    public String toString() { return "EventBus[" + name + ", " + listeners.size() + " listeners]"; }
}
