package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft's chest: a block with a block entity, single or one half of a double chest. */
public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>("type", ChestType.SINGLE);
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);

    public ChestBlock(String id) {
        super(id, TYPE, FACING);
    }
}
