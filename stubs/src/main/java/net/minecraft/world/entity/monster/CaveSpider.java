// Plain stand-in for Minecraft's CaveSpider (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A cave spider. */
public class CaveSpider extends Spider {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) { super(type, level); }

    /** createAttributes */
    public static AttributeSupplier.Builder createAttributes() { return Spider.createAttributes().m_22268_(Attributes.f_22276_, 12.0); }

}
