package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;

/** Stand-in for Minecraft's block state: a block and its property values. Only air can be replaced. */
public record BlockState(Block getBlock, Map<Property<?>, Object> values) {
    public boolean isAir() {
        return getBlock == Blocks.AIR;
    }

    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        return (T) values.get(property);
    }

    public <T, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(getBlock, changed);
    }

    public boolean canBeReplaced() {
        return isAir();
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return getBlock.canSurvive(this, level, pos);
    }

    public boolean hasBlockEntity() {
        // Only chests carry a block entity here; in Minecraft beds and many other blocks do too.
        return getBlock instanceof ChestBlock;
    }

    /** Loot tables are not rebuilt: a block drops one item of itself. */
    public List<ItemStack> getDrops(LootParams.Builder params) {
        return isAir() ? List.of() : List.of(new ItemStack(getBlock.id.toString(), 1));
    }

    public SoundType getSoundType() {
        return SoundType.STONE;
    }

    /** Drops the block's items and sets air in its place. */
    public void onExplosionHit(ServerLevel level, BlockPos pos, Explosion explosion, BiConsumer<ItemStack, BlockPos> dropConsumer) {
        if (isAir()) return;
        // No loot parameters are built, so explosion decay never removes drops; with
        // DESTROY_WITH_DECAY Minecraft drops each block only by chance.
        getDrops(null).forEach(stack -> dropConsumer.accept(stack, pos));
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public String toString() {
        return getBlock.id + (values.isEmpty() ? "" : values.entrySet().stream().map(e -> e.getKey().name() + "=" + e.getValue()).toList().toString());
    }
}
