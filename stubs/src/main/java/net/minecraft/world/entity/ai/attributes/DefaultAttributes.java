// Plain stand-in for Minecraft's DefaultAttributes (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

/** Each living type's attributes: the vanilla ones here, modded ones from Forge's EntityAttributeCreationEvent. */
public class DefaultAttributes {
    /**
     * Only the player and a few monsters are listed here, while Minecraft lists every living type.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    /**
     * Types with no supplier get plain mob attributes plus attack damage here, where Minecraft's
     * lookup gives null.
     */
    private static final AttributeSupplier FALLBACK = Mob.m_21552_().m_22266_(Attributes.f_22281_).m_22265_();

    static {
        SUPPLIERS.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        AttributeSupplier zombie = Zombie.createAttributes().m_22265_(), skeleton = Skeleton.createAttributes().m_22265_();
        SUPPLIERS.put(EntityType.f_20501_, zombie);
        SUPPLIERS.put(EntityType.f_20458_, zombie);
        SUPPLIERS.put(EntityType.f_20562_, zombie);
        SUPPLIERS.put(EntityType.f_20530_, zombie);
        SUPPLIERS.put(EntityType.f_20524_, skeleton);
        SUPPLIERS.put(EntityType.f_20481_, skeleton);
        SUPPLIERS.put(EntityType.f_20479_, Spider.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20554_, CaveSpider.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20558_, Creeper.createAttributes().m_22265_());
        SUPPLIERS.put(EntityType.f_20566_, EnderMan.createAttributes().m_22265_());
    }

    /** getSupplier: vanilla, else what the mod put in EntityAttributeCreationEvent, else plain mob attributes. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) s = EntityAttributeCreationEvent.attributesFor(type);
        return s != null ? s : FALLBACK;
    }
}
