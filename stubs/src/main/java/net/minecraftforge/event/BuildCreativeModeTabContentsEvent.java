// Plain stand-in for Forge's BuildCreativeModeTabContentsEvent (not the real one): only what Night Follower calls.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus once per creative tab; keeps what was accepted, in order. */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    /** accept(ItemLike): adds one of the item to the tab. */
    public void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }

    /** accept(ItemStack). */
    public void m_246342_(ItemStack stack) {
        // Counts above 1 pass here; Forge accepts only a count of exactly 1.
        if (stack.m_41619_()) throw new IllegalArgumentException("The stack count must be 1 or more");
        entries.add(stack);
    }

    public List<ItemStack> getEntries() { return Collections.unmodifiableList(entries); }
}
