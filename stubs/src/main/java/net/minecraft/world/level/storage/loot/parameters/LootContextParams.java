package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's loot parameter keys, the ones used here. */
public final class LootContextParams<T> {
    /**
     * Keys here carry no name and differ only by identity, unlike Minecraft's named keys.
     */
    public static final LootContextParams<Vec3> ORIGIN = new LootContextParams<>();
    public static final LootContextParams<ItemStack> TOOL = new LootContextParams<>();
    public static final LootContextParams<BlockEntity> BLOCK_ENTITY = new LootContextParams<>();
    public static final LootContextParams<Entity> THIS_ENTITY = new LootContextParams<>();
    public static final LootContextParams<Float> EXPLOSION_RADIUS = new LootContextParams<>();
}
