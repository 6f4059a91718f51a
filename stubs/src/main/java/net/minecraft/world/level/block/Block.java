package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft's block: its id and its default state. It does not declare canSurvive. */
public class Block extends BlockBehaviour {
    public final Identifier id;
    private final BlockState defaultState;

    /**
     * Minecraft's Block is built from BlockBehaviour.Properties, not an id and a property list.
     */
    public Block(String id, Property<?>... properties) {
        this.id = Identifier.parse(id);
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> property : properties) values.put(property, property.defaultValue());
        defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
