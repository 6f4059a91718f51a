package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's registry: values by identifier. */
public class Registry<T> {
    private final Map<Identifier, T> entries = new HashMap<>();

    public T register(Identifier id, T value) {
        // A repeated id replaces the value here, while Minecraft's registry rejects a duplicate
        // key.
        entries.put(id, value);
        return value;
    }

    public Optional<Holder<T>> get(Identifier id) {
        return Optional.ofNullable(entries.get(id)).map(value -> new Holder<>(new ResourceKey<>(id), value));
    }
}
