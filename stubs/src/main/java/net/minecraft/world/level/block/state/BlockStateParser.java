// Plain stand-in for Minecraft's BlockStateParser (not the real API): only what the host's console needs.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

/** Reads "id" or "id[key=value,...]" (namespace defaults to minecraft) into a BlockState. */
public final class BlockStateParser {
    private BlockStateParser() {}

    /**
     * Unlike Minecraft's parser, which also accepts block tags and trailing NBT, this reads only
     * an id with optional properties.
     */
    public static BlockState parse(String text) {
        Blocks.bootstrap();
        String s = text.trim();
        String id = s, props = null;
        int open = s.indexOf('[');
        if (open >= 0) {
            if (!s.endsWith("]")) throw new IllegalArgumentException("Unclosed properties in " + text);
            id = s.substring(0, open);
            props = s.substring(open + 1, s.length() - 1);
        }
        ResourceLocation rl = id.contains(":") ? new ResourceLocation(id) : new ResourceLocation("minecraft", id);
        Block block = ForgeRegistries.BLOCKS.getValue(rl);
        if (block == null) throw new IllegalArgumentException("Unknown block: " + rl);
        BlockState state = block.m_49966_();
        if (props != null && !props.isBlank()) {
            for (String kv : props.split(",")) {
                String[] p = kv.split("=", 2);
                if (p.length != 2) throw new IllegalArgumentException("Bad property '" + kv + "' in " + text);
                Property<?> prop = block.m_49965_().getProperty(p[0].trim());
                if (prop == null) throw new IllegalArgumentException("Block " + rl + " has no property " + p[0].trim());
                state = with(state, prop, p[1].trim());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> prop, String value) {
        T v = prop.getValue(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " for " + prop.getName() + ", expected one of " + prop.getPossibleValues()));
        return state.m_61124_(prop, v);
    }
}
