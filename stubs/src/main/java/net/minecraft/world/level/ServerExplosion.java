package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for Minecraft's explosion on the server: it breaks every block within its radius but
 * bedrock, then spawns what the blocks dropped.
 */
public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final @Nullable Entity source;
    private final BlockPos center;
    private final float radius;

    public ServerExplosion(ServerLevel level, @Nullable Entity source, BlockPos center, float radius) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
    }

    /**
     * Only blocks break: unlike Minecraft, entities are neither hurt nor pushed, and no sound or
     * particles play.
     */
    public void explode() {
        List<BlockPos> positions = calculateExplodedPositions();
        if (interactsWithBlocks()) interactWithBlocks(positions);
    }

    protected List<BlockPos> calculateExplodedPositions() {
        List<BlockPos> positions = new ArrayList<>();
        int reach = (int) Math.ceil(radius);
        for (int x = -reach; x <= reach; x++) for (int y = -reach; y <= reach; y++) for (int z = -reach; z <= reach; z++) {
            BlockPos pos = new BlockPos(center.getX() + x, center.getY() + y, center.getZ() + z);
            BlockState state = level.getBlockState(pos);
            // Takes every non-air block but bedrock in the sphere; Minecraft casts rays that blast
            // resistance stops.
            if (x * x + y * y + z * z <= radius * radius && !state.isAir() && !state.is(Blocks.BEDROCK)) positions.add(pos);
        }
        return positions;
    }

    protected void interactWithBlocks(List<BlockPos> positions) {
        List<ItemEntity> drops = new ArrayList<>();
        BiConsumer<ItemStack, BlockPos> dropConsumer = (stack, pos) -> drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        for (BlockPos pos : positions) {
            level.getBlockState(pos).onExplosionHit(level, pos, this, dropConsumer);
        }
        drops.forEach(level::addFreshEntity);
    }

    public ServerLevel level() {
        return level;
    }

    protected boolean interactsWithBlocks() {
        return getBlockInteraction() != BlockInteraction.KEEP;
    }

    @Override
    public BlockInteraction getBlockInteraction() {
        // Fixed here; Minecraft's explosion is given its block interaction when built.
        return BlockInteraction.DESTROY_WITH_DECAY;
    }

    @Override
    public float radius() {
        return radius;
    }

    @Override
    public @Nullable Entity getDirectSourceEntity() {
        return source;
    }
}
