package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft's two-block plant: the lower half needs ground, the upper half its lower half. */
public class DoublePlantBlock extends Block {
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half", DoubleBlockHalf.LOWER);

    public DoublePlantBlock(String id) {
        super(id, HALF);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // Any non-air block holds the lower half; Minecraft's plant needs plantable ground.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? !below.isAir() : below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER;
    }
}
