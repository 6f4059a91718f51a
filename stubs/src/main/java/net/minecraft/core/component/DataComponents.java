package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ItemContainerContents;

/** Stand-in for Minecraft's component types, the ones used here. */
public class DataComponents {
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>();
    public static final DataComponentType<Identifier> CONTAINER_LOOT = new DataComponentType<>();
}
