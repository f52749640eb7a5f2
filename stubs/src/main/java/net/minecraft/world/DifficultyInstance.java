// Plain stand-in for Minecraft's DifficultyInstance (not the real API): only what Night Follower calls.
package net.minecraft.world;

/** The local difficulty handed to finalizeSpawn; the host plays on normal (2.0). */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    /**
     * Taken as given; the real one computes it from difficulty and time.
     */
    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }
}
