// Plain stand-in for Minecraft's Direction (not the real API): only what Night Follower calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import net.minecraft.util.StringRepresentable;

/**
 * Only the six faces with unit steps and horizontal turns. Unlike Minecraft's Direction, Plane has
 * no VERTICAL, Axis has none of its helpers, and counter-clockwise of UP or DOWN fails with the
 * clockwise message.
 */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int sx, sy, sz;

    Direction(int sx, int sy, int sz) { this.sx = sx; this.sy = sy; this.sz = sz; }

    public int m_122429_() { return sx; } // getStepX
    public int m_122430_() { return sy; } // getStepY
    public int m_122431_() { return sz; } // getStepZ

    /** getAxis. */
    public Axis m_122434_() { return sx != 0 ? Axis.X : sy != 0 ? Axis.Y : Axis.Z; }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }

    /** getClockWise (seen from above): north -> east -> south -> west. */
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }

    /** getCounterClockWise. */
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    /** getName. */
    public String m_122433_() { return name().toLowerCase(java.util.Locale.ROOT); }

    @Override public String m_7912_() { return m_122433_(); }

    public enum Axis implements StringRepresentable {
        X, Y, Z;
        @Override public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
