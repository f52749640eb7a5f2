// Plain stand-in for Minecraft's GlassBlock (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

/** Clear glass: a full, solid block that lets light and sky through. */
public class GlassBlock extends Block {
    public GlassBlock(Properties properties) { super(properties.noOcclusion()); }
}
