// Plain stand-in for Minecraft's MapColor (not the real API): only what Night Follower calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0x000000);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor DIRT = new MapColor(10, 0x976D4D);
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor PLANT = new MapColor(7, 0x007C00);
    /** COLOR_BLACK */
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);
    /** COLOR_LIGHT_GRAY */
    public static final MapColor f_283771_ = new MapColor(22, 0x999999);
    /** DEEPSLATE */
    public static final MapColor f_283808_ = new MapColor(59, 0x646464);

    public final int id;
    public final int col;

    /**
     * Public, with no id range check or lookup-table entry, unlike Minecraft's private
     * constructor.
     */
    public MapColor(int id, int col) { this.id = id; this.col = col; }
}
