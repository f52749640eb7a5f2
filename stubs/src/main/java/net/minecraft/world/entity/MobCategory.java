// Plain stand-in for Minecraft's MobCategory (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Minecraft has more categories, each with despawn distances.
     */
    MONSTER("monster", 70, false, false), MISC("misc", -1, true, true);

    private final String name;
    private final int max;
    private final boolean isFriendly;
    private final boolean isPersistent;

    MobCategory(String name, int max, boolean friendly, boolean persistent) {
        this.name = name;
        this.max = max;
        this.isFriendly = friendly;
        this.isPersistent = persistent;
    }
}
