package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft's bed: a head and a foot half; the head lies in the facing direction. */
public class BedBlock extends Block {
    public static final Property<BedPart> PART = new Property<>("part", BedPart.FOOT);
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);

    /**
     * Halves stay when one breaks.
     */
    public BedBlock(String id) {
        super(id, PART, FACING);
    }
}
