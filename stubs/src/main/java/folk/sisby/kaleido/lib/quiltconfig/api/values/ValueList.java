package folk.sisby.kaleido.lib.quiltconfig.api.values;

import java.util.ArrayList;
import java.util.List;

/** Replacement for Kaleido config's list value: a mutable list of the values; the first argument is the default for new entries. */
public final class ValueList {
    @SafeVarargs
    public static <T> List<T> create(T defaultValue, T... values) {
        return new ArrayList<>(List.of(values));
    }
}
