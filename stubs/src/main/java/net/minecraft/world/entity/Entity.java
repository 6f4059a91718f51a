package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's entity: only its type, such as minecraft:creeper. */
public class Entity {
    private final Identifier type;

    public Entity(String type) {
        this.type = Identifier.parse(type);
    }

    public Holder<Identifier> typeHolder() {
        return new Holder<>(new ResourceKey<>(type), type);
    }
}
