/*
 * Registers the mod's items: two trap-placing NightTrapItem entries, four items built with
 * m_41487_(1) and a Rarity, and a spawn egg for the follower. The trap items and the spawn egg
 * take RegistryObject handles from NFEntities rather than resolved entity types. As a result, no
 * entity type has to exist yet when the item suppliers run.
 */
package com.bellenex.nightfollower.registry;

import com.bellenex.nightfollower.item.DreadNoteItem;
import com.bellenex.nightfollower.item.FetishItem;
import com.bellenex.nightfollower.item.HunterMarkItem;
import com.bellenex.nightfollower.item.NightTrapItem;
import com.bellenex.nightfollower.item.SacrificialDollItem;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class NFItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "nightfollower");

    /**
     * This item shares the id "snare_trap" with the block in NFBlocks, but it is a NightTrapItem.
     * It is tied to the BEAR_TRAP entity type and the f_12012_ sound, not to that block.
     */
    public static final RegistryObject<Item> SNARE_TRAP_ITEM = ITEMS.register("snare_trap",
            () -> new NightTrapItem(NFEntities.BEAR_TRAP, SoundEvents.f_12012_,
                    new Item.Properties()));

    /**
     * The field name differs from the registry id "night_follower_fetish"; data files and commands
     * refer to the id.
     */
    public static final RegistryObject<Item> NIGHT_STALKER_FETISH = ITEMS.register("night_follower_fetish",
            () -> new FetishItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> DREAD_NOTE = ITEMS.register("dread_note",
            () -> new DreadNoteItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> CAVE_SNARE_ITEM = ITEMS.register("cave_snare",
            () -> new NightTrapItem(NFEntities.BONE_SNARE, SoundEvents.f_11711_,
                    new Item.Properties()));

    public static final RegistryObject<Item> SACRIFICIAL_DOLL = ITEMS.register("sacrificial_doll",
            () -> new SacrificialDollItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> HUNTER_MARK = ITEMS.register("hunter_mark",
            () -> new HunterMarkItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.RARE)));

    /**
     * The two hex values are the egg's base and spot colours as RGB.
     */
    public static final RegistryObject<Item> NIGHT_FOLLOWER_SPAWN_EGG = ITEMS.register("night_follower_spawn_egg",
            () -> new ForgeSpawnEggItem(
                    NFEntities.NIGHT_FOLLOWER, 0x141414, 0x8B0000, new Item.Properties()));

    private NFItems() {
    }
}
