package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's block state property, with the value a block starts with. */
public record Property<T>(String name, T defaultValue) {
}
