package net.minecraft.sounds;

/** Stand-in for Minecraft's sound, by its name. */
public record SoundEvent(String location) {
}
