// Plain stand-in for Plasmo Voice's server (not the real one): only what Night Follower calls.
package su.plo.voice.server;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.level.ServerPlayer;
import su.plo.voice.api.addon.AddonInitializer;
import su.plo.voice.api.addon.AddonsLoader;
import su.plo.voice.api.addon.InjectPlasmoVoice;
import su.plo.voice.api.addon.annotation.Addon;
import su.plo.voice.api.event.Event;
import su.plo.voice.api.event.EventBus;
import su.plo.voice.api.event.EventCancellable;
import su.plo.voice.api.event.EventSubscribe;
import su.plo.voice.api.server.PlasmoVoiceServer;
import su.plo.voice.api.server.audio.capture.ServerActivation;
import su.plo.voice.api.server.audio.capture.ServerActivationManager;
import su.plo.voice.api.server.event.audio.capture.ServerActivationRegisterEvent;
import su.plo.voice.api.server.player.McServerPlayer;
import su.plo.voice.api.server.player.VoicePlayer;
import su.plo.voice.proto.data.audio.capture.VoiceActivation;
import su.plo.voice.proto.packets.tcp.serverbound.PlayerAudioEndPacket;

/** The voice server installed in this host: an addons loader, an event bus and the "proximity" activation. */
public final class StandInVoiceServer implements PlasmoVoiceServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("PlasmoVoice");
    private static StandInVoiceServer instance;

    private final Bus bus = new Bus();
    private final Activations activations = new Activations();
    private final Loader loader = new Loader();
    private long sequence;

    private StandInVoiceServer() {}

    /** The one voice server; made with its proximity activation on first use. */
    public static synchronized StandInVoiceServer get() {
        if (instance == null) {
            instance = new StandInVoiceServer();
            instance.activations.register(new Activation(VoiceActivation.PROXIMITY_ID, VoiceActivation.PROXIMITY_NAME));
        }
        return instance;
    }

    public AddonsLoader addonsLoader() { return loader; }

    @Override public ServerActivationManager getActivationManager() { return activations; }

    /** Host: the player speaks through the proximity activation (start listeners, then end listeners), on a voice
     *  thread as Plasmo Voice calls them, waited for; returns the start listeners called. */
    public int speak(ServerPlayer player) {
        VoicePlayer vp = voicePlayer(player);
        Activation a = (Activation) activations.byId.get(VoiceActivation.PROXIMITY_ID);
        if (a == null) return 0;
        // The distance of 8 is fixed here, while Plasmo Voice takes it from the packet the client
        // sends.
        PlayerAudioEndPacket end = new PlayerAudioEndPacket(sequence++, (short) 8);
        Thread voice = new Thread(() -> {
            for (ServerActivation.PlayerActivationStartListener l : a.start) l.onActivationStart(vp);
            for (ServerActivation.PlayerActivationEndListener l : a.end) l.onActivationEnd(vp, end);
        }, "Plasmo Voice UDP");
        voice.start();
        try {
            voice.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return a.start.size();
    }

    private static VoicePlayer voicePlayer(ServerPlayer player) {
        McServerPlayer mc = new McServerPlayer() {
            @Override public UUID getUuid() { return player.m_20148_(); }
        };
        return () -> mc;
    }

    private static final class Activation implements ServerActivation {
        private final UUID id;
        private final String name;
        final List<PlayerActivationStartListener> start = new CopyOnWriteArrayList<>();
        final List<PlayerActivationEndListener> end = new CopyOnWriteArrayList<>();

        Activation(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override public UUID getId() { return id; }
        @Override public String getName() { return name; }
        @Override public void onPlayerActivationStart(PlayerActivationStartListener l) { start.add(l); }
        @Override public boolean removePlayerActivationStartListener(PlayerActivationStartListener l) { return start.remove(l); }
        @Override public void onPlayerActivationEnd(PlayerActivationEndListener l) { end.add(l); }
        @Override public boolean removePlayerActivationEndListener(PlayerActivationEndListener l) { return end.remove(l); }
    }

    private final class Activations implements ServerActivationManager {
        final Map<UUID, ServerActivation> byId = new LinkedHashMap<>();

        void register(ServerActivation a) {
            if (bus.fire(new ServerActivationRegisterEvent(a))) byId.put(a.getId(), a);
        }

        @Override public Optional<ServerActivation> getActivationById(UUID id) { return Optional.ofNullable(byId.get(id)); }
    }

    private final class Loader implements AddonsLoader {
        private final Map<String, Object> loaded = new LinkedHashMap<>();

        @Override
        public void load(Object addon) {
            Addon meta = addon.getClass().getAnnotation(Addon.class);
            if (meta == null) throw new IllegalArgumentException("Addon " + addon.getClass().getName() + " is not annotated with @Addon");
            if (loaded.containsKey(meta.id())) throw new IllegalStateException("Addon with id " + meta.id() + " is already loaded");
            for (Class<?> c = addon.getClass(); c != null && c != Object.class; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields())
                    if (f.isAnnotationPresent(InjectPlasmoVoice.class) && f.getType().isInstance(StandInVoiceServer.this)) {
                        try {
                            f.setAccessible(true);
                            f.set(addon, StandInVoiceServer.this);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
            loaded.put(meta.id(), addon);
            bus.register(addon, addon);
            if (addon instanceof AddonInitializer init) init.onAddonInitialize();
            LOGGER.info("Addon {} v{} by {} loaded", meta.id(), meta.version(), String.join(", ", meta.authors()));
        }
    }

    private static final class Bus implements EventBus {
        private record Handler(Object addon, Object listener, Method method, EventSubscribe meta) {}

        private final List<Handler> handlers = new CopyOnWriteArrayList<>();

        @Override
        public void register(Object addon, Object listener) {
            for (Method m : listener.getClass().getDeclaredMethods()) {
                EventSubscribe s = m.getAnnotation(EventSubscribe.class);
                if (s == null) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@EventSubscribe method " + m + " must take one event");
                m.setAccessible(true);
                handlers.add(new Handler(addon, listener, m, s));
            }
        }

        @Override
        public <E extends Event> boolean fire(E event) {
            List<Handler> order = new ArrayList<>(handlers);
            order.sort(Comparator.comparing((Handler h) -> h.meta().priority()).reversed());
            for (Handler h : order) {
                if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
                if (h.meta().ignoreCancelled() && event instanceof EventCancellable c && c.isCancelled()) continue;
                try {
                    h.method().invoke(h.listener(), event);
                } catch (InvocationTargetException e) {
                    LOGGER.error("Event handler {} failed", h.method(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return !(event instanceof EventCancellable c) || !c.isCancelled();
        }
    }
}
