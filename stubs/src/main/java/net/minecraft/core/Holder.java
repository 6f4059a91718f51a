package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's registry holder: a value with its key. */
public record Holder<T>(ResourceKey<T> key, T value) {
    public Optional<ResourceKey<T>> unwrapKey() {
        // Always present here; Minecraft gives empty for a direct holder.
        return Optional.of(key);
    }
}
