// Plain stand-in for Minecraft's MobCategory (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70, false, false), CREATURE("creature", 10, true, true), AMBIENT("ambient", 15, true, false),
    AXOLOTLS("axolotls", 5, true, false), UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false),
    WATER_CREATURE("water_creature", 5, true, false), WATER_AMBIENT("water_ambient", 20, true, false), MISC("misc", -1, true, true);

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

    public String m_21607_() { return name; }         // getName
    public int m_21608_() { return max; }             // getMaxInstancesPerChunk
    public boolean m_21609_() { return isFriendly; }  // isFriendly
    public boolean m_21610_() { return isPersistent; } // isPersistent
}
