package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Stand-in for Minecraft's block entity: the data components of a block, such as a chest's items. */
public class BlockEntity {
    protected @Nullable Level level;
    private final BlockState blockState;
    private DataComponentMap components = new DataComponentMap();

    public BlockEntity(Level level, BlockState blockState) {
        this.level = level;
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public DataComponentMap collectComponents() {
        return components.filter(type -> true);
    }

    public void applyComponents(DataComponentMap components, DataComponentPatch patch) {
        // Ignores the patch, unlike Minecraft, which applies it over the map.
        this.components = components.filter(type -> true);
    }

    /** Runs as the block is removed: a container spills its items. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        ItemContainerContents contents = components.get(DataComponents.CONTAINER);
        // Each stack spawns whole at the centre, where Minecraft's containers scatter theirs.
        if (contents != null) contents.allItemsCopyStream().forEach(item -> level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, item)));
    }
}
