package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

/** Stand-in for Minecraft's base of every block: the one place that declares the default canSurvive. */
public abstract class BlockBehaviour {
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }
}
