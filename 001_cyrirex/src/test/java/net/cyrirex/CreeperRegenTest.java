/*
 * Checks crater regeneration against the scene from CraterExample. Each test starts a fresh
 * server, which reads the config written once by writeConfig, then rebuilds the scene, sets off a
 * creeper blast at the chest and ticks until MobExplosion.pendingExplosions drains. crater() has
 * to be called before the blast, because it keeps only positions that are not air. rebuild then
 * records the first game time at which each of those positions is solid again, and the order and
 * timing assertions read those times. The config and the block sets are static fields of
 * CreeperRegen shared by every test, so stop() puts random_fill back after each one.
 */
package net.cyrirex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CreeperRegenTest {
    static final Path CONFIG = Path.of("config/creeper-craters-regenerate.toml");
    MinecraftServer server;
    ServerLevel level;

    /** The config the mod reads as it starts: edited values, an invalid and an unknown block id. */
    @BeforeAll
    static void writeConfig() throws IOException {
        Files.createDirectories(CONFIG.getParent());
        // Sets speed 2, delay 4 and ordered fill, plus a blacklist with one valid id, one id that
        // is not a valid id and one unknown id; the first test expects these to build the set
        // {TNT, AIR}.
        Files.writeString(CONFIG, "replacement_speed_ticks = 2\nstart_delay_ticks = 4\nrandom_fill = false\n"
                + "block_blacklist = [\"minecraft:tnt\", \"Not An Id\", \"minecraft:moon_rock\"]\n");
    }

    @BeforeEach
    void start() {
        server = new MinecraftServer();
        server.start();
        level = server.overworld();
        CraterExample.buildScene(level);
    }

    @AfterEach
    void stop() {
        server.stop();
        // The config object outlives the server, and one test sets random_fill to true, so it is
        // reset here; the other fields keep the values from the file.
        CreeperRegen.config.random_fill = false;
    }

    void creeper() {
        // The source entity decides whether the blast is queued: the tnt-source blast in a later
        // test leaves nothing pending.
        new ServerExplosion(level, new Entity("creeper"), CraterExample.CHEST, 3).explode();
        server.tick();
    }

    /** Ticks until every explosion is rebuilt; the game time at which each position was filled. */
    Map<BlockPos, Long> rebuild(List<BlockPos> crater) {
        Map<BlockPos, Long> filledAt = new HashMap<>();
        // Ends only when every queued explosion has finished; a position that never becomes solid
        // again stays absent from the map.
        while (!MobExplosion.pendingExplosions.isEmpty()) {
            server.tick();
            crater.forEach(pos -> {
                // putIfAbsent keeps the first tick at which a position stops being air, even if it
                // is replaced later.
                if (!level.getBlockState(pos).isAir()) filledAt.putIfAbsent(pos, level.getGameTime());
            });
        }
        return filledAt;
    }

    List<BlockPos> crater() {
        List<BlockPos> crater = new ArrayList<>();
        // Keeps non-air blocks within distance 3 of CHEST at (0,2,0): (0,0,0) gives 4 and is kept,
        // (2,0,2) gives 12 and is left out. On this scene that makes 21 dirt, 25 grass, 5 blocks
        // at y=2 and the rose bush top, 52 in all.
        for (int x = -3; x <= 3; x++) for (int y = 0; y <= 3; y++) for (int z = -3; z <= 3; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.getBlockState(pos).isAir() && x * x + (y - 2) * (y - 2) + z * z <= 9) crater.add(pos);
        }
        return crater;
    }

    List<String> craterStates() {
        // Positions come in the fixed x, y, z loop order, so two calls compare position by
        // position.
        return crater().stream().map(pos -> level.getBlockState(pos).toString()).toList();
    }

    String droppedItems() {
        // Casts every entity to ItemEntity, so it assumes only dropped items are in the level.
        return level.entities.stream().map(item -> ((ItemEntity) item).getItem().toString()).toList().toString();
    }

    @Test
    void startReadsConfigBuildsBlacklistAndExemptions() throws IOException {
        assertEquals(2, CreeperRegen.config.replacement_speed_ticks);
        // The two ids that do not name a block end up as AIR, and the set holds it once.
        assertEquals(Set.of(Blocks.TNT, Blocks.AIR), CreeperRegen.blockBlacklist);
        assertEquals(Set.of(Blocks.TORCH, Blocks.ROSE_BUSH), CreeperRegen.canSurviveExemptions);
        String written = Files.readString(CONFIG);
        assertTrue(written.contains("# How many ticks before explosions start regenerating\nstart_delay_ticks = 4\n"), written);
        assertTrue(written.contains("falling_sand = false"), written);
    }

    @Test
    void creeperCraterComesBackBottomUpOneBlockAtATime() {
        List<BlockPos> crater = crater();
        creeper();
        assertTrue(crater.stream().allMatch(pos -> level.getBlockState(pos).isAir()));
        assertEquals(List.of(), level.entities);
        Map<BlockPos, Long> filledAt = rebuild(crater);

        // The blocks for which isDefaultCanSurvive holds, in BlockPos's natural order; each must
        // be filled no later than the next one.
        List<BlockPos> normal = crater.stream().filter(pos -> CreeperRegen.isDefaultCanSurvive(level.getBlockState(pos).getBlock())).sorted().toList();
        for (int i = 1; i < normal.size(); i++) assertTrue(filledAt.get(normal.get(i - 1)) <= filledAt.get(normal.get(i)), normal.get(i).toString());
        // The first step lands at game time 4, the configured start_delay_ticks.
        assertEquals(4, filledAt.get(normal.get(0)));
        long lastNormal = filledAt.get(normal.get(normal.size() - 1));
        // Every other crater block is filled strictly after the last of the normal ones.
        crater.stream().filter(pos -> !normal.contains(pos)).forEach(pos -> assertTrue(filledAt.get(pos) > lastNormal));
        // one step every 2 ticks; a bed or a rose bush fills two positions in one step
        assertEquals(crater.size() - 2, filledAt.values().stream().distinct().count());
        // With 52 positions there are 50 steps, from time 4 and 2 ticks apart, so the last is 4 +
        // 2 * 49 = 102.
        assertEquals(4 + 2 * (crater.size() - 3), filledAt.values().stream().mapToLong(Long::longValue).max().orElseThrow());
        // The grass block under the chest comes back as dirt.
        assertEquals(Blocks.DIRT, level.getBlockState(new BlockPos(0, 1, 0)).getBlock());
    }

    @Test
    void randomFillShufflesWithinEachLayer() {
        CreeperRegen.config.random_fill = true;
        List<BlockPos> crater = crater();
        creeper();
        Map<BlockPos, Long> filledAt = rebuild(crater);
        // The dirt and grass layers, y=0 and y=1, where every step fills a single block.
        List<BlockPos> normal = crater.stream().filter(pos -> pos.getY() < 2).toList();
        List<BlockPos> byTime = normal.stream().sorted((a, b) -> Long.compare(filledAt.get(a), filledAt.get(b))).toList();
        // Sorted by fill time, y never goes down, so each layer still finishes before the next one
        // starts.
        for (int i = 1; i < byTime.size(); i++) assertTrue(byTime.get(i - 1).getY() <= byTime.get(i).getY());
        // Differing from position order shows that the order inside a layer was shuffled.
        assertNotEquals(normal.stream().sorted().toList(), byTime);
    }

    @Test
    void chestItemsStayInsideAndComeBack() {
        creeper();
        // The chest drops nothing when it is blown up; its contents wait to be rebuilt.
        assertEquals(List.of(), level.entities);
        rebuild(crater());
        assertEquals("[3 minecraft:diamond]", level.getBlockEntity(CraterExample.CHEST).collectComponents().get(DataComponents.CONTAINER).items().toString());
    }

    @Test
    void doubleChestBedAndRoseBushComeBackWhole() {
        BlockPos left = new BlockPos(1, 2, 1), right = new BlockPos(2, 2, 1);
        // Both halves lie inside the crater: (1,2,1) at distance squared 2 and (2,2,1) at 5.
        level.setBlockAndUpdate(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        level.setBlockAndUpdate(right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        level.getBlockEntity(right).applyComponents(new DataComponentMap().set(DataComponents.CONTAINER, new ItemContainerContents(List.of(new ItemStack("apple", 2)))), DataComponentPatch.EMPTY);
        // grass comes back as dirt
        List<String> expected = craterStates().stream().map(state -> state.replace("grass_block", "dirt")).toList();
        creeper();
        rebuild(crater());
        assertEquals(expected, craterStates());
        assertEquals("[2 minecraft:apple]", level.getBlockEntity(right).collectComponents().get(DataComponents.CONTAINER).items().toString());
        assertEquals(BedPart.HEAD, level.getBlockState(new BlockPos(0, 2, -2)).getValue(BedBlock.PART));
        assertEquals(Direction.EAST, level.getBlockState(new BlockPos(-1, 2, -2)).getValue(BedBlock.FACING));
        assertEquals(List.of(), level.entities);
    }

    @Test
    void blacklistedBlocksAndOtherSourcesBreakAsUsual() {
        BlockPos tnt = new BlockPos(1, 2, -1);
        // TNT on the blacklist, inside the crater at distance squared 2.
        level.setBlockAndUpdate(tnt, Blocks.TNT.defaultBlockState());
        creeper();
        rebuild(crater());
        assertTrue(level.getBlockState(tnt).isAir());
        // The TNT is not rebuilt: it drops as one item at the centre of its block.
        assertEquals("[1 minecraft:tnt at Vec3[x=1.5, y=2.5, z=-0.5]]", level.entities.toString());

        // Cleared so that the count below holds only the drops of the second blast.
        level.entities.clear();
        new ServerExplosion(level, new Entity("tnt"), new BlockPos(0, 1, 3), 1).explode();
        server.tick();
        // An explosion with a tnt source is never queued, and the block it destroys stays air.
        assertTrue(MobExplosion.pendingExplosions.isEmpty());
        assertTrue(level.getBlockState(new BlockPos(0, 1, 3)).isAir());
        assertEquals(5, level.entities.size());
    }

    @Test
    void blockOnATakenSpotDropsWithItsContents() {
        creeper();
        // Takes the chest's spot with stone before the rebuild reaches it.
        level.setBlockAndUpdate(CraterExample.CHEST, Blocks.STONE.defaultBlockState());
        rebuild(crater());
        assertEquals(Blocks.STONE, level.getBlockState(CraterExample.CHEST).getBlock());
        // The displaced chest drops as an item along with its three diamonds.
        assertEquals("[1 minecraft:chest, 3 minecraft:diamond]", droppedItems());
    }

    @Test
    void chestHalfWithoutItsPartnerDropsOnlyWhatWasLost() {
        // a double chest with one half outside the crater, and one whose partner's spot is taken
        BlockPos inside = new BlockPos(2, 2, 1), outside = new BlockPos(3, 2, 1), left = new BlockPos(1, 2, -1), right = new BlockPos(2, 2, -1);
        level.setBlockAndUpdate(inside, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        // (3,2,1) is at distance squared 10, outside the crater, so this half survives the blast.
        level.setBlockAndUpdate(outside, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        level.setBlockAndUpdate(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        level.setBlockAndUpdate(right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        level.getBlockEntity(right).applyComponents(new DataComponentMap().set(DataComponents.CONTAINER, new ItemContainerContents(List.of(new ItemStack("apple", 2)))), DataComponentPatch.EMPTY);
        creeper();
        // Stone on the right half's spot leaves the left half at (1,2,-1) without its partner.
        level.setBlockAndUpdate(right, Blocks.STONE.defaultBlockState());
        rebuild(crater());
        assertEquals(ChestType.SINGLE, level.getBlockState(inside).getValue(ChestBlock.TYPE));
        assertEquals(ChestType.SINGLE, level.getBlockState(left).getValue(ChestBlock.TYPE));
        // Both lone halves come back as single chests; only the displaced half and its two apples
        // drop.
        assertEquals("[1 minecraft:chest, 2 minecraft:apple]", droppedItems());
    }

    @Test
    void stoppingTheServerFinishesEveryPendingExplosion() {
        // grass comes back as dirt
        List<String> expected = craterStates().stream().map(state -> state.replace("grass_block", "dirt")).toList();
        creeper();
        // Stopping with the blast still pending must rebuild the whole crater at once and empty
        // the queue.
        server.stop();
        assertTrue(MobExplosion.pendingExplosions.isEmpty());
        assertEquals(expected, craterStates());
    }
}
