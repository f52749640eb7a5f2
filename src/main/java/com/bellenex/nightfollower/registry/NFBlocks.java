/*
 * Declares the mod's three blocks in a Forge DeferredRegister under the "nightfollower" namespace.
 * Each entry holds a supplier, so the SnareTrapBlock, CaveSnareBlock and PhantomBlock instances
 * are built only when the block registry is filled. Other code reaches the blocks through the
 * RegistryObject fields.
 */
package com.bellenex.nightfollower.registry;

import com.bellenex.nightfollower.block.CaveSnareBlock;
import com.bellenex.nightfollower.block.PhantomBlock;
import com.bellenex.nightfollower.block.SnareTrapBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class NFBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "nightfollower");

    /**
     * The two snare blocks share the same chain of property calls. They differ only in map colour,
     * the float passed to m_60978_ and the sound type. All three blocks use PushReaction.DESTROY,
     * so a piston breaks them instead of moving them.
     */
    public static final RegistryObject<Block> SNARE_TRAP = BLOCKS.register("snare_trap",
            () -> new SnareTrapBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_)
                    .m_60910_()
                    .m_60978_(0.3F)
                    .m_60918_(SoundType.f_56740_)
                    .m_278166_(PushReaction.DESTROY)));

    public static final RegistryObject<Block> CAVE_SNARE = BLOCKS.register("cave_snare",
            () -> new CaveSnareBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283771_)
                    .m_60910_()
                    .m_60978_(0.2F)
                    .m_60918_(SoundType.f_56724_)
                    .m_278166_(PushReaction.DESTROY)));

    /**
     * Unlike the two snares, PHANTOM skips m_60910_ and adds m_222994_.
     */
    public static final RegistryObject<Block> PHANTOM = BLOCKS.register("phantom",
            () -> new PhantomBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283808_)
                    .m_60978_(0.4F)
                    .m_60918_(SoundType.f_56742_)
                    .m_222994_()
                    .m_278166_(PushReaction.DESTROY)));

    private NFBlocks() {
    }
}
