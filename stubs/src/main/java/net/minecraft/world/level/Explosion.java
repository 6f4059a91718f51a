package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** Stand-in for Minecraft's explosion, as the mods see it. */
public interface Explosion {
    enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK
    }

    BlockInteraction getBlockInteraction();

    float radius();

    @Nullable Entity getDirectSourceEntity();
}
