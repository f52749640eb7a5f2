// Plain stand-in for Minecraft's SoundInstance (not the real API): only what Night Follower calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    /**
     * Only NONE here; Minecraft also has LINEAR.
     */
    enum Attenuation { NONE }

    ResourceLocation getLocation();

    SoundSource getSource();

    boolean isLooping();

    float getVolume();

    float getPitch();
}
