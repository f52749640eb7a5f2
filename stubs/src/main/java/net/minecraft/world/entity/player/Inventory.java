// Plain stand-in for Minecraft's Inventory (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), 4 armor slots (36-39) and the off hand (40); one selected hotbar slot. */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_)); // items
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));  // armor
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));  // offhand
    public int f_35977_; // selected
    public final Player f_35978_; // player

    public Inventory(Player player) { this.f_35978_ = player; }

    public int m_6643_() { return 41; } // getContainerSize

    /** getItem(slot) over main, armor, off hand. */
    public ItemStack m_8020_(int slot) {
        // A negative slot gives empty here, where the game's lookup would throw.
        if (slot < 0) return ItemStack.f_41583_;
        if (slot < 36) return f_35974_.get(slot);
        if (slot < 40) return f_35975_.get(slot - 36);
        return slot == 40 ? f_35976_.get(0) : ItemStack.f_41583_;
    }

    /** setItem(slot, stack) */
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < 36) f_35974_.set(slot, stack);
        else if (slot >= 36 && slot < 40) f_35975_.set(slot - 36, stack);
        else if (slot == 40) f_35976_.set(0, stack);
    }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; } // getSelected

    /** getFreeSlot: the first empty main slot, or -1. */
    public int m_36050_() { for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i; return -1; }

    private boolean hasRoomFor(ItemStack have, ItemStack stack) {
        return !have.m_41619_() && ItemStack.m_150942_(have, stack) && have.m_41753_() && have.m_41613_() < have.m_41741_();
    }

    /** getSlotWithRemainingSpace: selected, off hand, then main slots; -1 if none. */
    public int m_36051_(ItemStack stack) {
        if (hasRoomFor(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRoomFor(m_8020_(40), stack)) return 40;
        for (int i = 0; i < 36; i++) if (hasRoomFor(f_35974_.get(i), stack)) return i;
        return -1;
    }

    /** add(stack): fills matching stacks then free slots, shrinking the given stack; true if all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        // The game puts a damaged stack whole into a free slot, but here every stack merges like
        // any other.
        if (stack.m_41619_()) return false;
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36051_(stack);
        if (slot == -1) slot = m_36050_();
        if (slot == -1) return stack.m_41613_();
        ItemStack have = m_8020_(slot);
        if (have.m_41619_()) {
            have = stack.m_255036_(0);
            m_6836_(slot, have);
        }
        int move = Math.min(stack.m_41613_(), stack.m_41741_() - have.m_41613_());
        if (move <= 0) return stack.m_41613_();
        have.m_41769_(move);
        return stack.m_41613_() - move;
    }

    /** dropAll: throws every stack out around the player. */
    public void m_36071_() {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            f_35978_.m_7197_(s, true, false);
            m_6836_(i, ItemStack.f_41583_);
        }
    }

    /** clearContent */
    public void m_6211_() { for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_); }
}
