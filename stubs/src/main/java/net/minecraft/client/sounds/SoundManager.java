// Plain stand-in for Minecraft's SoundManager (not the real API): only what Night Follower calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.HostLog;

/** No audio: records and prints what plays and stops; looping sounds stay playing until stopped. */
public class SoundManager {
    private final Set<SoundInstance> playing = new LinkedHashSet<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        boolean again = sound.isLooping() && playing.contains(sound);
        if (sound.isLooping()) playing.add(sound);
        HostLog.line("sound", "play " + sound.getLocation() + String.format(Locale.ROOT, " volume=%.2f pitch=%.2f", sound.getVolume(), sound.getPitch())
                + " " + sound.getSource().name().toLowerCase(Locale.ROOT) + (sound.isLooping() ? " looping" : "") + (again ? " (already playing)" : ""));
    }

    /** isActive: only looping sounds stay playing here (no sound lengths). */
    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
        HostLog.line("sound", "stop " + sound.getLocation());
    }

    /** Host: the looping sounds now playing. */
    public List<String> loopingNow() {
        List<String> out = new ArrayList<>();
        for (SoundInstance s : playing) out.add(s.getLocation().toString());
        return out;
    }
}
