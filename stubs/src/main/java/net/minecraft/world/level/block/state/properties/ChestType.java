package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's chest halves. */
public enum ChestType {
    SINGLE, LEFT, RIGHT
}
