// Plain stand-in for Minecraft's SoundSource (not the real API): only what Night Follower calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"), RECORDS("record"), BLOCKS("block"), HOSTILE("hostile"),
    NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient");

    private final String name;

    SoundSource(String name) { this.name = name; }
}
