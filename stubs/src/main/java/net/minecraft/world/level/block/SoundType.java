// Plain stand-in for Minecraft's SoundType (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

/** A block's sound group: its break/step/place sounds are minecraft:block.<name>.<action>. */
public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    /** GRASS */
    public static final SoundType f_56740_ = new SoundType("grass");
    /** STONE */
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType COBWEB = new SoundType("cobweb");
    public static final SoundType LANTERN = new SoundType("lantern");
    /** NETHER_SPROUTS */
    public static final SoundType f_56724_ = new SoundType("nether_sprouts");

    /**
     * Only a name; Minecraft's holds sound events, volume and pitch.
     */
    private final String name;

    public SoundType(String name) { this.name = name; }

    public String soundId(String action) { return "minecraft:block." + name + "." + action; }
}
