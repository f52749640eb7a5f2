// Plain stand-in for Minecraft's ItemStack (not the real API): only what Night Follower calls.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A count of one item, with optional NBT. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0, null); // EMPTY

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.m_5456_(), count, null); }

    private ItemStack(@Nullable Item item, int count, @Nullable CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; } // getItem
    public boolean m_150930_(Item i) { return m_41720_() == i; }         // is
    public int m_41613_() { return m_41619_() ? 0 : count; }             // getCount
    public void m_41764_(int c) { count = c; }                           // setCount
    public void m_41769_(int n) { count += n; }                          // grow
    public void m_41774_(int n) { count -= n; }                          // shrink
    public int m_41741_() { return m_41720_().m_41459_(); }             // getMaxStackSize
    public boolean m_41753_() { return m_41741_() > 1; }                 // isStackable

    @Nullable public CompoundTag m_41783_() { return tag; }              // getTag

    /** copy */
    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : new ItemStack(item, count, tag == null ? null : tag.m_6426_()); }

    /** copyWithCount */
    public ItemStack m_255036_(int c) { ItemStack s = m_41777_(); if (!s.m_41619_()) s.m_41764_(c); return s; }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag); }

    /** useOn: the item's useOn. */
    public InteractionResult m_41661_(UseOnContext context) { return m_41720_().m_6225_(context); }

    /** use: the item's use. */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); }

    /** save: id, Count and tag. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        // Forge can also write capability data under ForgeCaps here, but this stub writes only id,
        // Count and tag.
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of(tag): what save wrote, or empty. */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = in.m_128441_("id") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id"))) : null;
        if (item == null) return f_41583_;
        return new ItemStack(item, in.m_128445_("Count"), in.m_128441_("tag") ? in.m_128469_("tag").m_6426_() : null);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
