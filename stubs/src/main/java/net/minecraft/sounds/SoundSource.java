package net.minecraft.sounds;

/** Stand-in for Minecraft's sound categories, the one used here. */
public enum SoundSource {
    BLOCKS
}
