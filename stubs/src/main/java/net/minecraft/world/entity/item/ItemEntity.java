package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's item lying in the world. */
public class ItemEntity extends Entity {
    private final ItemStack item;
    private final Vec3 position;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super("item");
        this.item = item;
        this.position = new Vec3(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public String toString() {
        return item + " at " + position;
    }
}
