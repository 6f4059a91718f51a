package net.minecraft.core.component;

/** Stand-in for Minecraft's changes to a component map; only the empty one is used. */
public class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch();
}
