/*
 * Demonstrates the crater mod end to end: it starts a server, builds a small scene around CHEST
 * and sets off an explosion there with a creeper as its source. It prints the four lowest layers
 * three times: before the blast, one tick after it, and once rebuilt. Rebuilding is driven only by
 * ticking the server until the shared static MobExplosion.pendingExplosions list is empty.
 * CreeperRegenTest reuses CHEST, buildScene and print, and its crater sizes and timings rely on
 * this exact layout.
 */
package net.cyrirex;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * The README's crater example: starts the server with the mod, lets a creeper explode over a small
 * scene and prints the scene before, after the blast and once it is rebuilt.
 */
public class CraterExample {
    /**
     * Sits on the grass layer at y=1, in the middle of the 7 by 7 patch; both the explosion and
     * the test's crater sphere are centred here.
     */
    static final BlockPos CHEST = new BlockPos(0, 2, 0);

    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerLevel level = server.overworld();
        buildScene(level);
        print("Before the blast", level);
        new ServerExplosion(level, new Entity("creeper"), CHEST, 3).explode();
        // One tick after explode() is the same sequence the tests run before they assert that the
        // crater is all air.
        server.tick();
        print("After the blast", level);
        while (!MobExplosion.pendingExplosions.isEmpty()) server.tick();
        print("Rebuilt at game time " + level.getGameTime(), level);
        // Reads the items back from the chest block entity's CONTAINER component, so the output
        // shows whether the three diamonds came back with the chest rather than dropping.
        System.out.println("The chest holds " + level.getBlockEntity(CHEST).collectComponents().get(DataComponents.CONTAINER).items());
        server.stop();
    }

    /** Grass on dirt, with a chest holding three diamonds, a torch, a rose bush and a bed on it. */
    static void buildScene(ServerLevel level) {
        // x and z both run from -3 to 3, so each of the two layers holds 49 blocks.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.DIRT.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(x, 1, z), Blocks.GRASS_BLOCK.defaultBlockState());
            }
        }
        level.setBlockAndUpdate(CHEST, Blocks.CHEST.defaultBlockState());
        level.getBlockEntity(CHEST).applyComponents(new DataComponentMap().set(DataComponents.CONTAINER, new ItemContainerContents(List.of(new ItemStack("diamond", 3)))), DataComponentPatch.EMPTY);
        level.setBlockAndUpdate(new BlockPos(2, 2, 0), Blocks.TORCH.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(-2, 2, 0), Blocks.ROSE_BUSH.defaultBlockState());
        // Both halves of the rose bush are placed explicitly, the upper one a block higher with
        // HALF set to UPPER.
        level.setBlockAndUpdate(new BlockPos(-2, 3, 0), Blocks.ROSE_BUSH.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER));
        BlockState bed = Blocks.WHITE_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST);
        level.setBlockAndUpdate(new BlockPos(-1, 2, -2), bed);
        // The head goes one block east of the foot at x=-1, which is the direction the bed faces.
        level.setBlockAndUpdate(new BlockPos(0, 2, -2), bed.setValue(BedBlock.PART, BedPart.HEAD));
    }

    /** The layers side by side, a row for each z; each block by the first letter of its name. */
    static void print(String title, ServerLevel level) {
        System.out.println(title + ":\n       y=3      y=2      y=1      y=0");
        for (int z = -3; z <= 3; z++) {
            // %2d pads z to two characters so the rows line up, e.g. "z=-3  " and "z= 3  ".
            StringBuilder row = new StringBuilder(String.format("z=%2d  ", z));
            for (int y = 3; y >= 0; y--) {
                for (int x = -3; x <= 3; x++) {
                    BlockState state = level.getBlockState(new BlockPos(x, y, z));
                    // Air prints as '.', and any other block as the first letter of its id path,
                    // e.g. grass_block as 'g', white_bed as 'w'.
                    row.append(state.isAir() ? '.' : state.getBlock().id.path().charAt(0));
                }
                row.append("  ");
            }
            System.out.println(row);
        }
        System.out.println("Items on the ground: " + level.entities + "\n");
    }
}
