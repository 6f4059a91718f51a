package net.minecraft.core.component;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for Minecraft's data components of an item or block entity. */
public class DataComponentMap implements Iterable<TypedDataComponent<?>> {
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) values.get(type);
    }

    /**
     * Minecraft's DataComponentMap has no setter and cannot change, while this one is mutable.
     */
    public <T> DataComponentMap set(DataComponentType<T> type, T value) {
        values.put(type, value);
        return this;
    }

    /** A copy holding the components whose type passes. */
    public DataComponentMap filter(Predicate<DataComponentType<?>> predicate) {
        DataComponentMap filtered = new DataComponentMap();
        values.forEach((type, value) -> {
            if (predicate.test(type)) filtered.values.put(type, value);
        });
        return filtered;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<TypedDataComponent<?>> iterator() {
        return values.entrySet().stream().<TypedDataComponent<?>>map(e -> new TypedDataComponent(e.getKey(), e.getValue())).iterator();
    }
}
