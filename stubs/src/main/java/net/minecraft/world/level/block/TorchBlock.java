// Plain stand-in for Minecraft's TorchBlock (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

/** A standing torch: no collision, gives light (the level comes from the properties). */
public class TorchBlock extends Block {
    public TorchBlock(Properties properties) { super(properties.m_60910_().shape(shapeBox(6 / 16.0, 0, 6 / 16.0, 10 / 16.0, 10 / 16.0, 10 / 16.0))); }
}
