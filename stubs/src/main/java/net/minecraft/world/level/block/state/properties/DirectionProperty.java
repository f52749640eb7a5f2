// Plain stand-in for Minecraft's DirectionProperty (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;

/** A facing property over the four horizontal directions. */
public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name, List<Direction> values) { super(name, Direction.class, values); }

    public static DirectionProperty horizontal(String name) {
        List<Direction> values = new ArrayList<>();
        for (Direction d : Direction.Plane.HORIZONTAL) values.add(d);
        return new DirectionProperty(name, values);
    }
}
