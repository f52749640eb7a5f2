// Plain stand-in for Minecraft's Blocks (not the real API): only what Night Follower calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod names (SRG field names) plus those the world and the console need
 * (ground, trees, houses, containers, lights), each registered under its vanilla id. Block tags
 * the mod asks about are plain sets of these blocks.
 */
public class Blocks {
    public static final Block AIR = reg("air", new Block(p().air()));
    public static final Block STONE = reg("stone", new Block(p().strength(1.5F, 6F).m_284180_(MapColor.STONE)));
    public static final Block GRANITE = reg("granite", new Block(p().strength(1.5F, 6F)));
    public static final Block DIORITE = reg("diorite", new Block(p().strength(1.5F, 6F)));
    public static final Block ANDESITE = reg("andesite", new Block(p().strength(1.5F, 6F)));
    public static final Block DEEPSLATE = reg("deepslate", new Block(p().strength(3F, 6F).m_60918_(new SoundType("deepslate"))));
    public static final Block COBBLESTONE = reg("cobblestone", new Block(p().strength(2F, 6F)));
    public static final Block DIRT = reg("dirt", new Block(p().m_60978_(0.5F).m_60918_(SoundType.GRAVEL).m_284180_(MapColor.DIRT)));
    /**
     * A plain Block here, so grass never ticks; Minecraft's GrassBlock spreads onto nearby dirt
     * and turns to dirt under cover.
     */
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(p().m_60978_(0.6F).m_60918_(SoundType.f_56740_).m_284180_(MapColor.GRASS)));
    /** GRAVEL */
    public static final Block f_49994_ = reg("gravel", new Block(p().m_60978_(0.6F).m_60918_(SoundType.GRAVEL)));
    public static final Block OAK_LOG = reg("oak_log", new Block(wood(2F)));
    public static final Block SPRUCE_LOG = reg("spruce_log", new Block(wood(2F)));
    public static final Block BIRCH_LOG = reg("birch_log", new Block(wood(2F)));
    /**
     * Leaves get no loot table and no decay states here, while Minecraft's leaves decay away from
     * logs and can drop saplings.
     */
    public static final Block OAK_LEAVES = reg("oak_leaves", new Block(leaves()));
    public static final Block SPRUCE_LEAVES = reg("spruce_leaves", new Block(leaves()));
    public static final Block BIRCH_LEAVES = reg("birch_leaves", new Block(leaves()));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(wood(2F)));
    public static final Block SPRUCE_PLANKS = reg("spruce_planks", new Block(wood(2F)));
    public static final Block OAK_DOOR = reg("oak_door", new DoorBlock(wood(3F)));
    public static final Block SPRUCE_DOOR = reg("spruce_door", new DoorBlock(wood(3F)));
    public static final Block OAK_TRAPDOOR = reg("oak_trapdoor", new TrapDoorBlock(wood(3F)));
    public static final Block OAK_FENCE_GATE = reg("oak_fence_gate", new FenceGateBlock(wood(2F)));
    /** GLASS */
    public static final Block f_50058_ = reg("glass", new GlassBlock(glass().m_222994_()));
    /** TINTED_GLASS: lets no light through, and is not a GlassBlock. */
    public static final Block f_152498_ = reg("tinted_glass", new Block(glass().noOcclusion().lightBlock(15)));
    /** GLASS_PANE */
    public static final Block f_50185_ = reg("glass_pane", new CrossCollisionBlock(glass().m_222994_()));
    public static final Block WHITE_BED = reg("white_bed", new BedBlock(p().m_60978_(0.2F).m_60918_(SoundType.WOOD)));
    public static final Block RED_BED = reg("red_bed", new BedBlock(p().m_60978_(0.2F).m_60918_(SoundType.WOOD)));
    public static final Block CHEST = reg("chest", new ChestBlock(wood(2.5F)));
    public static final Block BARREL = reg("barrel", new BarrelBlock(wood(2.5F)));
    public static final Block SHULKER_BOX = reg("shulker_box", new ShulkerBoxBlock(p().m_60978_(2F)));
    /** TORCH */
    public static final Block f_50081_ = reg("torch", new TorchBlock(p().light(14).m_60918_(SoundType.WOOD)));
    /** WALL_TORCH */
    public static final Block f_50082_ = reg("wall_torch", new WallTorchBlock(p().light(14).m_60918_(SoundType.WOOD)));
    /** SOUL_TORCH */
    public static final Block f_50139_ = reg("soul_torch", new TorchBlock(p().light(10).m_60918_(SoundType.WOOD)));
    /** LANTERN */
    public static final Block f_50681_ = reg("lantern", new Block(lantern(15)));
    /** SOUL_LANTERN */
    public static final Block f_50682_ = reg("soul_lantern", new Block(lantern(10)));
    /** CAMPFIRE */
    public static final Block f_50683_ = reg("campfire", new Block(campfire(15)));
    /** SOUL_CAMPFIRE */
    public static final Block f_50684_ = reg("soul_campfire", new Block(campfire(10)));
    /** GLOWSTONE */
    public static final Block f_50141_ = reg("glowstone", new Block(p().m_60978_(0.3F).m_60918_(SoundType.GLASS).light(15)));
    /** TNT */
    public static final Block f_50077_ = reg("tnt", new Block(p().m_60978_(0F).m_60918_(SoundType.f_56740_)));
    /** BOOKSHELF */
    public static final Block f_50078_ = reg("bookshelf", new Block(wood(1.5F)));
    /** COBWEB: no collision. */
    public static final Block WATER = reg("water", new Block(p().liquid().strength(100F, 100F).lightBlock(1).m_222994_()));
    /**
     * No loot table here, whereas Minecraft's cobweb drops string or itself depending on the tool
     * used.
     */
    public static final Block f_50033_ = reg("cobweb", new Block(p().m_60910_().m_60978_(4F).m_60918_(SoundType.COBWEB).m_222994_()));

    private static Map<TagKey<Block>, Set<Block>> tags;

    private static Properties p() { return Properties.m_284310_(); }
    private static Properties wood(float hardness) { return p().strength(hardness, 3F).m_60918_(SoundType.WOOD).m_284180_(MapColor.WOOD); }
    private static Properties leaves() { return p().m_60978_(0.2F).m_60918_(SoundType.f_56740_).noOcclusion().lightBlock(1).m_222994_().m_284180_(MapColor.PLANT); }
    private static Properties glass() { return p().m_60978_(0.3F).m_60918_(SoundType.GLASS); }
    private static Properties lantern(int light) {
        return p().m_60978_(3.5F).m_60918_(SoundType.LANTERN).light(light).noOcclusion()
                .shape(Block.m_49796_(5, 0, 5, 11, 9, 11));
    }
    private static Properties campfire(int light) {
        return wood(2F).light(light).noOcclusion().blockEntity().shape(Block.m_49796_(0, 0, 0, 16, 7, 16));
    }

    private static Block reg(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }

    /** Loads this class, so every vanilla block above is registered. */
    public static void bootstrap() {
        if (AIR == null) throw new IllegalStateException("Blocks not initialised");
    }

    /** Tag membership: logs, leaves and the overworld's base stone. */
    public static boolean isInTag(TagKey<Block> tag, Block block) {
        // The tag sets are fixed and built on the first call; Minecraft fills block tags from
        // loaded data packs, and its log tag holds many more blocks than these.
        if (tags == null) {
            Map<TagKey<Block>, Set<Block>> m = new HashMap<>();
            m.put(BlockTags.f_13106_, Set.of(OAK_LOG, SPRUCE_LOG, BIRCH_LOG));
            m.put(BlockTags.f_13035_, Set.of(OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES));
            m.put(BlockTags.f_13061_, Set.of(STONE, GRANITE, DIORITE, ANDESITE, DEEPSLATE));
            tags = m;
        }
        Set<Block> set = tags.get(tag);
        return set != null && set.contains(block);
    }
}
