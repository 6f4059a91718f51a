package net.minecraft.resources;

/** Stand-in for Minecraft's key of a registry entry, such as a level. */
public record ResourceKey<T>(Identifier identifier) {
}
