package net.cyrirex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side regeneration. Each explosion restores one block per step, and gravity or surround
 * updates are handled by queued air removals.
 */
public class Events {
    /**
     * Drops the default loot for a block and plays the block's break sound at the position specified
     * @param mobExplosion the mob explosion information from which to base the default loot
     * @param pos the position to drop the items
     * @param state the state to drop the items
     */
    static void dropDefaultLoot(MobExplosion mobExplosion, BlockPos pos, BlockState state){
        // Only states with a block entity look one up, so loot tables that need BLOCK_ENTITY get
        // it and others are passed null.
        BlockEntity blockEntity = state.hasBlockEntity() ? mobExplosion.level.getBlockEntity(pos) : null;

        LootParams.Builder lootBuilder = new LootParams.Builder(mobExplosion.level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, mobExplosion.explosion.getDirectSourceEntity());

        // The radius is added only for decaying explosions, so the loot's explosion-decay
        // functions apply just as in vanilla.
        if (mobExplosion.explosion.getBlockInteraction() == Explosion.BlockInteraction.DESTROY_WITH_DECAY){
            lootBuilder.withParameter(LootContextParams.EXPLOSION_RADIUS, mobExplosion.explosion.radius());
        }

        state.getDrops(lootBuilder).forEach(stack -> {
            // A saved component set is applied to each non-empty drop. It is kept, so that
            // handleBlockEntityContents can still drop the container's items and remove it.
            if (!stack.isEmpty()){
                //if we have components looted previously
                if (mobExplosion.blockEntityContents.containsKey(pos)){
                    //skip updating the contents of containers -- handleBlockEntityContents drops them as items
                    stack.applyComponents(mobExplosion.blockEntityContents.get(pos).filter(c -> c != DataComponents.CONTAINER && c != DataComponents.CONTAINER_LOOT));
                }
                mobExplosion.level.addFreshEntity(
                        new ItemEntity(
                                mobExplosion.level,
                                pos.getX() + 0.5f,
                                pos.getY() + 0.5f,
                                pos.getZ() + 0.5f,
                                stack
                        )
                );
            }
        });

        // A null player means every nearby player hears the sound, including the source.
        mobExplosion.level.playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS);
    }

    /**
     * Updates block data in this sequence:
     *     1. if the block position has pending block entity contents and a viable block entity is present, replace all the data
     *     2. if the data isn't associated with a block entity, drop it as items
     * @param mobExplosion the mob explosion information to pull block entity contents from
     * @param pos the position of the state particular state with block entity contents
     * @param state the state to attempt to update the block entity data for
     */
    static void handleBlockEntityContents(MobExplosion mobExplosion, BlockPos pos, BlockState state) {
        // Each entry is used at most once. It is removed at the end whether it was applied or
        // dropped.
        if (mobExplosion.blockEntityContents.containsKey(pos)){
            //if we have components looted and a block entity of the same block is present
            BlockEntity blockEntity = mobExplosion.level.getBlockEntity(pos);
            if (blockEntity != null && blockEntity.getBlockState().is(state.getBlock())){
                // The block type must still match, so a chest's saved inventory is never written
                // into some other block entity.
                blockEntity.applyComponents(mobExplosion.blockEntityContents.get(pos), DataComponentPatch.EMPTY);
            } else {
                // Only item-container components are turned into drops. Other saved components,
                // such as names, are discarded here.
                mobExplosion.blockEntityContents.get(pos).forEach(component -> {
                    //if the component value holds container contents
                    if (component.value() instanceof ItemContainerContents contents){
                        //drop every item in that container into the world
                        contents.allItemsCopyStream().forEach((itemStack -> {
                            if (!itemStack.isEmpty()){
                                mobExplosion.level.addFreshEntity(
                                        new ItemEntity(
                                                mobExplosion.level,
                                                pos.getX() + 0.5,
                                                pos.getY() + 0.5,
                                                pos.getZ() + 0.5,
                                                itemStack
                                        )
                                );
                            }
                        }));
                    }
                });
            }
            mobExplosion.blockEntityContents.remove(pos);
        }
    }

    /**
     * Calls setBlockAndUpdate and plays the appropriate blocks sound at the given position
     * @param level the level to place the sound
     * @param pos the position to place the block
     * @param state the state to place
     */
    static void place(ServerLevel level, BlockPos pos, BlockState state) {
        // The sound plays only when the world actually changed.
        if (level.setBlockAndUpdate(pos, state)) level.playSound(null, pos, state.getSoundType().getPlaceSound(), SoundSource.BLOCKS);
    }

    /**
     * Handle chest placement, dropping their default loot and contents if they do not fit
     * @param mobExplosion the explosion source information for this regeneration
     * @param pos the position of the block being handled
     * @param state the state of the block being regenerated
     * @return the position of the block which was combined
     */
    static BlockPos handleChests(MobExplosion mobExplosion, BlockPos pos, BlockState state) {
        // A chest whose partner half cannot come back is placed as SINGLE. A saved partner's default
        // loot is dropped in its place, and the partner's position is still returned so the caller
        // takes it off the queue.
        ChestType chestType = state.getValue(ChestBlock.TYPE);

        if (chestType != ChestType.SINGLE) {
            Direction direction = state.getValue(ChestBlock.FACING);
            // From the chest's facing, a LEFT half's partner is clockwise and a RIGHT half's is
            // counter-clockwise.
            BlockPos partner = pos.relative(chestType == ChestType.LEFT ? direction.getClockWise() : direction.getCounterClockWise());

            //if the other half of the double chest can not be regenerated
            if (!mobExplosion.normalBlocks.containsKey(partner) || !mobExplosion.level.getBlockState(partner).canBeReplaced()) {
                place(mobExplosion.level, pos, state.setValue(ChestBlock.TYPE, ChestType.SINGLE));
                // Passes this half's state for the partner position. Both halves are the same
                // block, so the drops match. A partner this explosion did not break still stands.
                if (mobExplosion.normalBlocks.containsKey(partner)) dropDefaultLoot(mobExplosion, partner, state);
                return partner;
            }

            //place both chests at this point, the first chest is being placed this tick
            place(mobExplosion.level, partner, mobExplosion.normalBlocks.get(partner));
            place(mobExplosion.level, pos, state);


            //return the secondary block which was placed
            return partner;
        } else {
            //if the chest is not double, just place it
            place(mobExplosion.level, pos, state);
        }
        // Null tells the caller that no second position was used up.
        return null;
    }

    /**
     * Handles bed regeneration, dropping the bed's default item if they do not fit
     * @param mobExplosion the explosion source information for this regeneration
     * @param pos the position of the block being handled
     * @param state the state of the block being regenerated
     * @return the position of the block which was combined
     */
    static BlockPos handleBeds(MobExplosion mobExplosion, BlockPos pos, BlockState state) {
        //the direction the bed is facing
        Direction dir = state.getValue(BedBlock.FACING);

        //if we're at the head of the bed, check for an open foot tile
        if (state.getValue(BedBlock.PART) == BedPart.HEAD) {
            // A head's foot lies opposite the facing, and a foot's head lies in the facing
            // direction.
            BlockPos foot = pos.relative(dir.getOpposite());
            if (mobExplosion.level.getBlockState(foot).canBeReplaced()) {
                place(mobExplosion.level, pos, state);
                place(mobExplosion.level, foot, state.setValue(BedBlock.PART, BedPart.FOOT));
                return foot;
            }
        } else {
            BlockPos head = pos.relative(dir);
            if (mobExplosion.level.getBlockState(head).canBeReplaced()) {
                place(mobExplosion.level, head, state.setValue(BedBlock.PART, BedPart.HEAD));
                place(mobExplosion.level, pos, state);
                return head;
            }
        }

        // When the other half's spot is occupied, nothing is placed, and the caller drops the
        // bed's loot instead.
        return null;
    }

    /**
     * Handles double-block placement for two-block-tall plants (ie: tall flowers, tall grass)
     * @param mobExplosion the explosion source information for this regeneration
     * @param pos the position of the block being handled
     * @param state the state of the block being regenerated
     * @return the position of the block which was combined
     */
    static BlockPos handleDoubleBlocks(MobExplosion mobExplosion, BlockPos pos, BlockState state){
        //if we're handling the lower half
        if (state.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.LOWER){
            // Only the lower half is checked with canSurvive. The upper half's survival depends on
            // the lower being there.
            BlockPos upper = pos.above();
            //if the block can survive here and the above position can be replaced
            if (state.canSurvive(mobExplosion.level, pos) && mobExplosion.level.getBlockState(upper).canBeReplaced()){
                //place both blocks
                place(mobExplosion.level, pos, state);
                place(mobExplosion.level, upper, state.setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER));
                return upper;
            }
        } else { //upper half
            BlockPos lower = pos.below();
            // The survival check is done on the lower state at the lower position, because that
            // half is the one tied to the ground.
            BlockState lowerState = state.setValue(DoublePlantBlock.HALF, DoubleBlockHalf.LOWER);
            //if the block being in the lower half can survive here and can be replaced
            if (lowerState.canSurvive(mobExplosion.level, lower) && mobExplosion.level.getBlockState(lower).canBeReplaced()){
                //place both blocks starting with lower
                place(mobExplosion.level, lower, lowerState);
                place(mobExplosion.level, pos, state);
                return lower;
            }
        }
        // Null with nothing placed. The caller drops the plant's loot.
        return null;
    }

    /**
     * Checks the blockstate position to determine if it can feasibly be replaced.
     * If it can, the block is placed. If it can not, the items are dropped and the block entity data is attempted to be placed.
     * @param mobExplosion the explosion source information for this regeneration
     * @param pos the position of the block being handled
     * @param state the state of the block being regenerated
     * @return the position of the block being combined alongside this one
     */
    static BlockPos placeOrDrop(MobExplosion mobExplosion, BlockPos pos, BlockState state) {
        // An occupied target, for example refilled by a player, is never overwritten. The saved
        // block is dropped as loot instead.
        if (mobExplosion.level.getBlockState(pos).canBeReplaced()) {
            if (state.hasProperty(ChestBlock.TYPE)) {
                BlockPos secondary = handleChests(mobExplosion, pos, state);
                if (secondary != null){
                    // The partner's contents are resolved after both halves exist, so they go into
                    // its new block entity rather than being dropped.
                    handleBlockEntityContents(mobExplosion, secondary, state);
                }
                handleBlockEntityContents(mobExplosion, pos, state);
                return secondary;
            }

            else if (state.hasProperty(BedBlock.PART)) {
                BlockPos secondary = handleBeds(mobExplosion, pos, state);
                // Beds and tall plants have no saved contents handled here. Only their default
                // loot drops when they cannot be placed.
                if (secondary == null) dropDefaultLoot(mobExplosion, pos, state);
                return secondary;
            }

            else if (state.hasProperty(DoublePlantBlock.HALF)) {
                BlockPos secondary = handleDoubleBlocks(mobExplosion, pos, state);
                if (secondary == null) dropDefaultLoot(mobExplosion, pos, state);
                return secondary;
            }

            place(mobExplosion.level, pos, state);
            // Contents are applied after placing, so the new block entity exists. If placing
            // failed, they are dropped.
            handleBlockEntityContents(mobExplosion, pos, state);
        } else {
            dropDefaultLoot(mobExplosion, pos, state);
            handleBlockEntityContents(mobExplosion, pos, state);
        }

        // Ordinary blocks never use up a second position.
        return null;
    }

    //per level, the positions that are set to air on the next server tick
    public static HashMap<Level, List<BlockPos>> normalBlocksToRemove = new HashMap<>();
    /**
     * Like normalBlocksToRemove, but cleared first on each tick.
     */
    public static HashMap<Level, List<BlockPos>> exceptionBlocksToRemove = new HashMap<>();

    /**
     * Register the three events used to process explosions on a per-tick basis
     */
    public static void init() {
        // The lists are created once per level at start. Levels added later have no entry, so
        // positions for them must not be queued.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            server.getAllLevels().forEach((level) -> {
                exceptionBlocksToRemove.put(level, new ArrayList<>());
                normalBlocksToRemove.put(level, new ArrayList<>());
            });
        });
        ServerTickEvents.END_SERVER_TICK.register((server) -> {
            // Queued removals run before any placement in the same tick, so a spot cleared this
            // tick can be refilled by the queue on a later step.
            exceptionBlocksToRemove.forEach((level, blocksToRemove) -> {
                blocksToRemove.forEach((pos) -> {
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                });
                blocksToRemove.clear();
            });

            normalBlocksToRemove.forEach((level, blocksToRemove) -> {
                blocksToRemove.forEach((pos) -> {
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                });
                blocksToRemove.clear();
            });

            //calculate the current game tick time once
            long gameTime = server.overworld().getGameTime();

            //every few ticks
            if (gameTime % CreeperRegen.config.replacement_speed_ticks == 0 && !MobExplosion.pendingExplosions.isEmpty()) {
                // Iterates from the newest explosion down, so removing the current entry does not
                // shift any index still to visit. A newer explosion that is still waiting stops
                // the rest, including older ones that are ready.
                for (int i = MobExplosion.pendingExplosions.size(); i > 0; i--) {
                    MobExplosion mobExplosion = MobExplosion.pendingExplosions.get(i - 1);

                    //if this explosion is on cooldown
                    if (mobExplosion.startTime > gameTime) {
                        //processing of the rest of the explosions is stopped for this tick
                        break;
                    }

                    //if there are any positions left to be restored
                    if (!mobExplosion.normalBlocks.isEmpty()) {
                        //returns a POSITION (not state)
                        BlockPos pos = mobExplosion.normalBlocks.keySet().iterator().next();

                        //the position of a combined second block, if any
                        BlockPos secondary = placeOrDrop(mobExplosion, pos, mobExplosion.normalBlocks.get(pos));

                        //remove the original
                        mobExplosion.normalBlocks.remove(pos);

                        //if a secondary block was returned to remove, do that too
                        if (secondary != null) mobExplosion.normalBlocks.remove(secondary);
                    } else if (!mobExplosion.exceptionBlocks.isEmpty()) {
                        //returns a POSITION (not state)
                        BlockPos pos = mobExplosion.exceptionBlocks.keySet().iterator().next();

                        //the position of a combined second block, if any
                        BlockPos secondary = placeOrDrop(mobExplosion, pos, mobExplosion.exceptionBlocks.get(pos));

                        //remove the original
                        mobExplosion.exceptionBlocks.remove(pos);

                        //if a secondary block was returned to remove, do that too
                        if (secondary != null) mobExplosion.exceptionBlocks.remove(secondary);
                    } else {
                        //remove the pending explosion if the data is complete
                        MobExplosion.pendingExplosions.remove(mobExplosion);
                    }
                }
            }

        });


        // On shutdown every queued explosion is finished at once, so no blocks are lost with the
        // in-memory queue.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            exceptionBlocksToRemove.forEach((level, blocksToRemove) -> {
                blocksToRemove.forEach((pos) -> {
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                });
                blocksToRemove.clear();
            });

            normalBlocksToRemove.forEach((level, blocksToRemove) -> {
                blocksToRemove.forEach((pos) -> {
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                });
                blocksToRemove.clear();
            });

            //the number of explosions currently in queue
            final int numExplosions = MobExplosion.pendingExplosions.size();

            if (numExplosions > 0)
                CreeperRegen.log.info("Server Stopping: processing all remaining explosions ({})", numExplosions);

            MobExplosion.pendingExplosions.forEach(mobExplosion -> {
                while (!mobExplosion.normalBlocks.isEmpty()) {
                    BlockPos pos = mobExplosion.normalBlocks.keySet().iterator().next();
                    // A null secondary is not removed: the ordered fill's TreeMap refuses a null key.
                    Optional.ofNullable(placeOrDrop(mobExplosion, pos, mobExplosion.normalBlocks.get(pos))).ifPresent(mobExplosion.normalBlocks::remove);
                    mobExplosion.normalBlocks.remove(pos);
                }

                while (!mobExplosion.exceptionBlocks.isEmpty()) {
                    BlockPos pos = mobExplosion.exceptionBlocks.keySet().iterator().next();
                    Optional.ofNullable(placeOrDrop(mobExplosion, pos, mobExplosion.exceptionBlocks.get(pos))).ifPresent(mobExplosion.exceptionBlocks::remove);
                    mobExplosion.exceptionBlocks.remove(pos);
                }
            });

            if (numExplosions > 0)
                CreeperRegen.log.info("Server Stopping: finished processing {} explosions", numExplosions);

            // Empties the queue, so a later start on the same JVM begins with no pending
            // explosions.
            MobExplosion.pendingExplosions.clear();
        });
    }
}
