package net.minecraft.core.component;

/** Stand-in for Minecraft's data component with its type. */
public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}
