package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Stand-in for Minecraft's level: its blocks (absent is air), block entities and entities. */
public class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.parse("overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.parse("the_nether"));
    public static final ResourceKey<Level> END = new ResourceKey<>(Identifier.parse("the_end"));

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Every position, at any height, gives its stored state or air; Minecraft gives void air
        // outside the build height.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Returns whether the block changed. The old block entity's side effects run first, and each
     * neighbour that can no longer survive turns to air.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) blockEntity.preRemoveSideEffects(pos, old);
        blocks.put(pos, state);
        if (state.hasBlockEntity()) blockEntities.put(pos, new BlockEntity(this, state));
        Stream.concat(Stream.of(pos.above(), pos.below()), Arrays.stream(Direction.values()).map(pos::relative)).forEach(neighbour -> {
            BlockState neighbourState = getBlockState(neighbour);
            // A neighbour that cannot survive becomes air without dropping anything; Minecraft's
            // shape updates break it with its drops.
            if (!neighbourState.isAir() && !neighbourState.canSurvive(this, neighbour)) setBlockAndUpdate(neighbour, Blocks.AIR.defaultBlockState());
        });
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }
}
