// Plain stand-in for Minecraft's SoundEvent (not the real API): only what Night Follower calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }
    public static SoundEvent m_262824_(ResourceLocation id) { return createVariableRangeEvent(id); } // createVariableRangeEvent

    public ResourceLocation getLocation() { return location; }
    public ResourceLocation m_11660_() { return location; } // getLocation

    @Override public String toString() { return location.toString(); }
}
