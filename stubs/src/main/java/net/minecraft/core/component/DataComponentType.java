package net.minecraft.core.component;

/** Stand-in for Minecraft's kind of data component, compared by identity. */
public class DataComponentType<T> {
}
