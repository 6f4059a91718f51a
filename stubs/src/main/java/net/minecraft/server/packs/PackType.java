package net.minecraft.server.packs;

/** Stand-in for Minecraft's pack types, the one used here. */
public enum PackType {
    CLIENT_RESOURCES
}
