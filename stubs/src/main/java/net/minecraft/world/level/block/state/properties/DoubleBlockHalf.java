package net.minecraft.world.level.block.state.properties;

/** Stand-in for Minecraft's two-block plant halves. */
public enum DoubleBlockHalf {
    UPPER, LOWER
}
