// Plain stand-in for Minecraft's BlockPathTypes (not the real API): only what Night Follower calls.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER(8.0F), DOOR_WOOD_CLOSED(-1.0F), DOOR_OPEN(0.0F);

    private final float malus;

    BlockPathTypes(float malus) { this.malus = malus; }

    /** getMalus: the default cost, before a mob's own setPathfindingMalus. */
    public float m_77124_() { return malus; }
}
