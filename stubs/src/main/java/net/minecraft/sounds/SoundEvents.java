// Plain stand-in for Minecraft's SoundEvents (not the real API): only what Night Follower calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla sounds the mod names, registered under their vanilla ids in ForgeRegistries.SOUND_EVENTS. */
public final class SoundEvents {
    private SoundEvents() {}

    /**
     * Only these sounds are defined here, while Minecraft's SoundEvents declares many more vanilla
     * sounds.
     */
    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11700_ = register("block.bell.use");
    public static final SoundEvent f_11711_ = register("block.bone_block.fall");
    public static final SoundEvent f_11712_ = register("block.bone_block.hit");
    public static final SoundEvent f_11837_ = register("entity.creeper.primed");
    public static final SoundEvent f_11850_ = register("entity.enderman.scream");
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent f_11873_ = register("block.fence_gate.open");
    public static final SoundEvent f_11880_ = register("entity.elder_guardian.curse");
    public static final SoundEvent f_11899_ = register("entity.evoker.prepare_summon");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11922_ = register("entity.ghast.scream");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_11983_ = register("block.glass.break");
    public static final SoundEvent f_11993_ = register("block.gravel.break");
    public static final SoundEvent f_12011_ = register("block.iron_trapdoor.close");
    public static final SoundEvent f_12012_ = register("block.iron_trapdoor.open");
    public static final SoundEvent f_12341_ = register("entity.sheep.ambient");
    public static final SoundEvent f_12423_ = register("entity.skeleton.ambient");
    public static final SoundEvent f_12435_ = register("entity.spider.step");
    public static final SoundEvent f_12558_ = register("event.raid.horn");
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient");
    public static final SoundEvent f_12599_ = register("entity.zombie.attack_wooden_door");
    public static final SoundEvent f_12614_ = register("entity.zombie.step");
    public static final SoundEvent f_12626_ = register("block.wooden_door.close");
    public static final SoundEvent f_12627_ = register("block.wooden_door.open");
    public static final SoundEvent f_12628_ = register("block.wooden_trapdoor.close");
    public static final SoundEvent f_12629_ = register("block.wooden_trapdoor.open");
    public static final SoundEvent f_12642_ = register("block.wool.place");
    public static final SoundEvent f_144206_ = register("block.sculk_sensor.clicking");
    public static final SoundEvent f_215780_ = register("entity.warden.emerge");

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent ev = SoundEvent.createVariableRangeEvent(id);
        ForgeRegistries.SOUND_EVENTS.register(id, ev);
        return ev;
    }
}
