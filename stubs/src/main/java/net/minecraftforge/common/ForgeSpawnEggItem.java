// Plain stand-in for Forge's ForgeSpawnEggItem (not the real one): only what Night Follower calls.
package net.minecraftforge.common;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.SpawnEggItem;

/** A spawn egg whose entity type is looked up lazily (a RegistryObject is not filled until registration). */
public class ForgeSpawnEggItem extends SpawnEggItem {
    /**
     * The tag is ignored here; Forge first looks for an entity id in the tag.
     */
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
    }

    /** getType(tag) */
    @Override
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return typeSupplier.get(); }
}
