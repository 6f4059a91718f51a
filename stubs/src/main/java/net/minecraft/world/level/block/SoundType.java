package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/** Stand-in for Minecraft's block sounds: every block sounds like stone. */
public record SoundType(SoundEvent getBreakSound, SoundEvent getPlaceSound) {
    public static final SoundType STONE = new SoundType(new SoundEvent("block.stone.break"), new SoundEvent("block.stone.place"));
}
