package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's container contents component: the items a chest holds. */
public record ItemContainerContents(List<ItemStack> items) {
    public Stream<ItemStack> allItemsCopyStream() {
        return items.stream().map(ItemStack::copy);
    }
}
