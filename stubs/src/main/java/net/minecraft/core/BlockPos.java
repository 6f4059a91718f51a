package net.minecraft.core;

import java.util.Comparator;

/** Stand-in for Minecraft's block position. Ordered by y, then z, then x: bottom to top. */
public record BlockPos(int getX, int getY, int getZ) implements Comparable<BlockPos> {
    private static final Comparator<BlockPos> ORDER = Comparator.comparingInt(BlockPos::getY).thenComparingInt(BlockPos::getZ).thenComparingInt(BlockPos::getX);

    public BlockPos relative(Direction direction) {
        return new BlockPos(getX + direction.x, getY, getZ + direction.z);
    }

    public BlockPos above() {
        return new BlockPos(getX, getY + 1, getZ);
    }

    public BlockPos below() {
        return new BlockPos(getX, getY - 1, getZ);
    }

    @Override
    public int compareTo(BlockPos other) {
        return ORDER.compare(this, other);
    }
}
