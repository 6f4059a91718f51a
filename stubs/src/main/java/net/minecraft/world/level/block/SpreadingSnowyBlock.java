package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's grass-like block, which spreads over its base block. */
public class SpreadingSnowyBlock extends Block {
    public final Identifier baseBlock;

    public SpreadingSnowyBlock(String id, Identifier baseBlock) {
        super(id);
        this.baseBlock = baseBlock;
    }
}
