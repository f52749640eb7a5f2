// Plain stand-in for Minecraft's ItemEntity (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, lies, is picked up by a player touching it once its pickup delay is over, despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, Math.random() * 0.2 - 0.1, 0.2, Math.random() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    @Override protected void m_8097_() {}

    public void m_32045_(ItemStack stack) { item = stack; }      // setItem
    public void m_32010_(int ticks) { pickupDelay = ticks; }     // setPickUpDelay

    @Override
    public void m_8119_() {
        if (m_9236_().m_5776_()) { super.m_8119_(); return; }
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        Vec3 v = m_20184_();
        // Items get no buoyancy in this stub and sink through water as through air, unlike
        // Minecraft, where they float up.
        if (!m_20068_()) v = v.m_82520_(0.0, -0.04, 0.0);
        m_20256_(v);
        m_6478_(MoverType.SELF, m_20184_());
        // Horizontal speed on the ground always shrinks by 0.6 * 0.98 per tick here; Minecraft
        // takes the friction of the block below, so items slide further on ice there.
        double f = m_20096_() ? 0.6 * 0.98 : 0.98;
        v = m_20184_();
        m_20334_(v.f_82479_ * f, v.f_82480_ * 0.98, v.f_82481_ * f);
        age++;
        if (age >= 6000) { m_146870_(); return; }
        if (pickupDelay == 0)
            for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) m_6123_(p);
    }

    /** playerTouch: the player takes what fits into the inventory. */
    public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || pickupDelay != 0 || isRemoved() || !player.m_6084_()) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        pickupDelay = tag.m_128451_("PickupDelay");
        age = tag.m_128451_("Age");
    }
}
