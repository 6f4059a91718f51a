package net.minecraft;

/** Stand-in for Minecraft's chat colours, the ones used here. */
public enum ChatFormatting {
    AQUA, RED
}
