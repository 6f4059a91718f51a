package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's blocks: the ones the mods and their tries use, each registered by id. */
public class Blocks {
    public static final Registry<Block> REGISTRY = new Registry<>();

    public static final Block AIR = register(new Block("air"));
    public static final Block STONE = register(new Block("stone"));
    public static final Block DIRT = register(new Block("dirt"));
    public static final Block GRASS_BLOCK = register(new SpreadingSnowyBlock("grass_block", Identifier.parse("dirt")));
    public static final Block CHEST = register(new ChestBlock("chest"));
    public static final Block WHITE_BED = register(new BedBlock("white_bed"));
    public static final Block ROSE_BUSH = register(new DoublePlantBlock("rose_bush"));
    public static final Block TORCH = register(new Block("torch") {
        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            // Any block below but air holds the torch; Minecraft's torch needs a face below that
            // can support its centre.
            return !level.getBlockState(pos.below()).isAir();
        }
    });
    public static final Block TNT = register(new Block("tnt"));
    public static final Block NETHER_PORTAL = register(new Block("nether_portal"));
    public static final Block END_PORTAL = register(new Block("end_portal"));
    public static final Block END_PORTAL_FRAME = register(new Block("end_portal_frame"));
    public static final Block BEDROCK = register(new Block("bedrock"));

    private static Block register(Block block) {
        return REGISTRY.register(block.id, block);
    }
}
