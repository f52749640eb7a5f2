/*
 * Registers every sound event of the mod through one helper, each named "nightfollower:<path>".
 * The fields are static initializers that run in declaration order when the class loads, and each
 * one calls register, which uses SOUNDS. SOUNDS therefore has to stay declared above them;
 * otherwise register would call on a null field and class loading would fail. A sound only plays
 * if the namespace's sounds.json defines the same name.
 */
package com.bellenex.nightfollower.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class NFSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "nightfollower");

    /**
     * Uses the path both as the registry entry name and inside the ResourceLocation, so
     * "nf_whisper" becomes nightfollower:nf_whisper in both places. DeferredRegister rejects a
     * path registered twice.
     */
    private static RegistryObject<SoundEvent> register(String path) {
        return SOUNDS.register(path,
                () -> SoundEvent.m_262824_(new ResourceLocation("nightfollower", path)));
    }

    /**
     * No event exists at this point, because the supplier runs only when the sound event registry
     * is filled. Calling WHISPER.get() before then fails.
     */
    public static final RegistryObject<SoundEvent> WHISPER = register("nf_whisper");
    public static final RegistryObject<SoundEvent> BREATH = register("nf_breath");
    public static final RegistryObject<SoundEvent> STARE = register("nf_stare");
    public static final RegistryObject<SoundEvent> VANISH = register("nf_vanish");
    public static final RegistryObject<SoundEvent> AMBUSH = register("nf_ambush");
    public static final RegistryObject<SoundEvent> TRAP = register("nf_trap");
    public static final RegistryObject<SoundEvent> LULLABY = register("nf_lullaby");
    public static final RegistryObject<SoundEvent> HEART = register("nf_heart");
    public static final RegistryObject<SoundEvent> CHASE = register("nf_chase");
    public static final RegistryObject<SoundEvent> CAVE_SNARE = register("nf_cave_snare");
    public static final RegistryObject<SoundEvent> KNOCK = register("nf_knock");
    public static final RegistryObject<SoundEvent> ROAR = register("nf_roar");
    public static final RegistryObject<SoundEvent> BIG_SCREAM = register("nf_big_scream");
    public static final RegistryObject<SoundEvent> CHASE_MUSIC = register("nf_chase_music");
    public static final RegistryObject<SoundEvent> NOTE = register("nf_note");
    public static final RegistryObject<SoundEvent> OBS_GAZE = register("nf_obs_gaze");
    public static final RegistryObject<SoundEvent> OBS_POLT = register("nf_obs_polt");
    public static final RegistryObject<SoundEvent> OBS_FINAL = register("nf_obs_final");
    public static final RegistryObject<SoundEvent> GLASS_SMASH = register("nf_glass_smash");
    public static final RegistryObject<SoundEvent> CAVER_TENSION = register("nf_caver_tension");
    public static final RegistryObject<SoundEvent> BEHIND_YOU = register("nf_behind_you");

    /**
     * Every speech line uses the nf_speech_ prefix. Several field names shorten their path, for
     * example SAY_RUN for nf_speech_runaway.
     */
    public static final RegistryObject<SoundEvent> SAY_COMEOUT = register("nf_speech_comeout");
    public static final RegistryObject<SoundEvent> SAY_HEARYOU = register("nf_speech_hearyou");
    
    public static final RegistryObject<SoundEvent> SAY_ISEEYOU = register("nf_speech_iseeyou");
    public static final RegistryObject<SoundEvent> SAY_FOUND = register("nf_speech_found");
    public static final RegistryObject<SoundEvent> SAY_HELLO = register("nf_speech_hello");
    public static final RegistryObject<SoundEvent> SAY_NOTTHIS = register("nf_speech_notthis");
    
    public static final RegistryObject<SoundEvent> SAY_RUN = register("nf_speech_runaway");
    public static final RegistryObject<SoundEvent> SAY_OPEN = register("nf_speech_open");
    public static final RegistryObject<SoundEvent> SAY_LETIN = register("nf_speech_letin");
    public static final RegistryObject<SoundEvent> SAY_STOP = register("nf_speech_stop");
    
    public static final RegistryObject<SoundEvent> SAY_THERE = register("nf_speech_there");
    public static final RegistryObject<SoundEvent> SAY_CANTS = register("nf_speech_cants");
    public static final RegistryObject<SoundEvent> SAY_DOWN = register("nf_speech_down");
    public static final RegistryObject<SoundEvent> SAY_FINDYOU = register("nf_speech_findyou");
    public static final RegistryObject<SoundEvent> SAY_MINE = register("nf_speech_mine");

    private NFSounds() {
    }
}
