package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft's built-in registries: the blocks, registered as Blocks loads. */
public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = Blocks.REGISTRY;
}
