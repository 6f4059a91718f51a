package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's stack of items: an item id, a count and data components. */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    private final Identifier item;
    private final int count;
    private final DataComponentMap components = new DataComponentMap();

    public ItemStack(String item, int count) {
        this.item = Identifier.parse(item);
        this.count = count;
    }

    /**
     * Only the count decides emptiness here, while Minecraft's ItemStack is also empty when its
     * item is air.
     */
    public boolean isEmpty() {
        return count <= 0;
    }

    @SuppressWarnings("unchecked")
    public void applyComponents(DataComponentMap components) {
        for (TypedDataComponent<?> component : components) this.components.set((DataComponentType<Object>) component.type(), component.value());
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item.toString(), count);
        copy.applyComponents(components);
        return copy;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
