package net.cyrirex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SpreadingSnowyBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.cyrirex.CreeperRegen;
import net.cyrirex.Events;
import net.cyrirex.MobExplosion;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@SuppressWarnings("unused")
@Mixin(ServerExplosion.class)
public abstract class ServerExplosionMixin {
    @Shadow public abstract ServerLevel level();

    @Shadow protected abstract boolean interactsWithBlocks();

    @Shadow
    public abstract @Nullable Entity getDirectSourceEntity();

    //Stores explosion into pending explosions for a MobExplosion to start categorising and regenerating.
    @WrapMethod(method = "calculateExplodedPositions")
    List<BlockPos> creeperCratersRegenerate$calculateExplodedPositions(Operation<List<BlockPos>> original) {
        // The vanilla list is returned unchanged, so the explosion still visits every position;
        // only the wrapped onExplosionHit below changes what happens to them.
        List<BlockPos> positions = original.call();

        //Create a MobExplosion object for entities that match allowed_entities in the config.
        if (this.interactsWithBlocks() && getDirectSourceEntity() != null &&
                CreeperRegen.config.allowed_entities.contains(getDirectSourceEntity().typeHolder().unwrapKey().orElseThrow().identifier().toString())) {
            //Maps to assign fill or replace order to.
            Map<BlockPos, BlockState> pendingBlocks;
            // Blocks that fail the default survive check are kept apart so they are placed only
            // after every pending block is back.
            Map<BlockPos, BlockState> canSurviveExceptions;

            //Random fill or sorted replace order.
            //Choose HashMap over TreeMap to allow for later randomisation of replace order if desired.
            if (CreeperRegen.config.random_fill) {
                // HashMap iteration order is unspecified, so the random_fill branch below imposes
                // its own per-Y order before the explosion is stored.
                pendingBlocks = new HashMap<>();
                canSurviveExceptions = new HashMap<>();
            } else {
                //Let the TreeMap sort the replace order from bottom to top if ordered replace is enabled
                pendingBlocks = new TreeMap<>();
                // BlockPos ordering is assumed to sort bottom to top here, so supporting blocks
                // are replaced before the blocks resting on them.
                canSurviveExceptions = new TreeMap<>();
            }

            //Block entity contents of non-blacklisted blocks, restored on regeneration
            HashMap<BlockPos, DataComponentMap> blockEntityContents = new HashMap<>();

            //Fill maps with block positions and blocks to be used to grow or replace the block at the specified position
            positions.forEach((blockPos -> {
                // State is read before anything is removed; onExplosionHit runs later in
                // interactWithBlocks, so the level still holds the original blocks.
                BlockState state = level().getBlockState(blockPos);
                Block block = state.getBlock();

                //Only add positions that don't have a blacklisted block to replace orders
                if (!CreeperRegen.blockBlacklist.contains(block)) {
                    //If a block that cannot survive on the default survive list should grow, store it in the exceptions list
                    if (!CreeperRegen.isDefaultCanSurvive(block)) {
                        //Store non-default survive blocks to grow and test at the very end after all pending blocks are grown/placed
                        canSurviveExceptions.put(blockPos, state);
                    } else {
                        // Snowy spreading blocks are stored as their base block, so the crater
                        // regrows as that block and not as grass or mycelium.
                        if (block instanceof SpreadingSnowyBlock ssb) {
                            //If block is a snow spreading grass or mycelium block, change it back to its base block;
                            //Look up the base block and use its default state, falling back to dirt if it isn't registered
                            pendingBlocks.put(blockPos, BuiltInRegistries.BLOCK.get(ssb.baseBlock).map((blockReference) -> blockReference.value().defaultBlockState()).orElseGet(Blocks.DIRT::defaultBlockState));
                        } else {
                            // The full state is stored as it stands, so properties like facing or
                            // half come back unchanged.
                            pendingBlocks.put(blockPos, state);
                        }
                    }
                    //If the block has a block entity and the preserve_block_entity_contents config option is on, save the block contents into a HashMap for regeneration.
                    if (CreeperRegen.config.preserve_block_entity_contents) {
                        BlockEntity blockEntity = level().getBlockEntity(blockPos);
                        // Only positions that still hold a block entity get an entry, so later
                        // lookups can miss for plain blocks.
                        if (blockEntity != null) {
                            blockEntityContents.put(blockPos, blockEntity.collectComponents());
                        }
                    }
                }
            }));

            //If random fill is enabled, randomly generate the replace order for individual Y levels
            if (CreeperRegen.config.random_fill) {
                //Group the entries by their Y level for shuffling
                Map<Integer, List<Map.Entry<BlockPos, BlockState>>> pendingSortedByY = pendingBlocks.entrySet().stream()
                        .collect(Collectors.groupingBy(e -> e.getKey().getY()));

                //Combine the Y levels back into a single randomly ordered map
                LinkedHashMap<BlockPos, BlockState> sortedPending = new LinkedHashMap<>();
                // Y levels are visited in ascending order and only entries within one level are
                // shuffled, so the fill still climbs upward. For example, Y 62 entries are
                // shuffled and placed before any Y 63 entry.
                pendingSortedByY.keySet().stream().sorted().forEach(i -> {
                    List<Map.Entry<BlockPos, BlockState>> sameY = pendingSortedByY.get(i);
                    // groupingBy builds each list as an ArrayList, so it can be shuffled in place.
                    Collections.shuffle(sameY);
                    sameY.forEach(entry -> sortedPending.put(entry.getKey(), entry.getValue()));
                });

                //Do it again but with all the exceptions as well
                Map<Integer, List<Map.Entry<BlockPos, BlockState>>> exceptionSortedByY = canSurviveExceptions.entrySet().stream()
                        .collect(Collectors.groupingBy(e -> e.getKey().getY()));
                // LinkedHashMap keeps the insertion order built here, which becomes the replace
                // order.
                LinkedHashMap<BlockPos, BlockState> sortedExceptions = new LinkedHashMap<>();
                // Same per-level shuffle as the pending blocks, so exceptions also fill upward
                // with random order inside each level.
                exceptionSortedByY.keySet().stream().sorted().forEach(i -> {
                    List<Map.Entry<BlockPos, BlockState>> sameY = exceptionSortedByY.get(i);
                    Collections.shuffle(sameY);
                    sameY.forEach(entry -> sortedExceptions.put(entry.getKey(), entry.getValue()));
                });

                //Store the pending explosion into one large MobExplosion map with sorted or randomised pending blocks.
                MobExplosion.pendingExplosions.add(
                        new MobExplosion(level().getGameTime() + CreeperRegen.config.start_delay_ticks,
                                level(),
                                (Explosion) this,
                                sortedPending,
                                sortedExceptions,
                                blockEntityContents
                ));

            } else {
                //Store with the ordered replace order that was natural for the map being used
                MobExplosion.pendingExplosions.add(
                        new MobExplosion(level().getGameTime() + CreeperRegen.config.start_delay_ticks,
                                level(),
                                (Explosion) this,
                                pendingBlocks,
                                canSurviveExceptions,
                                blockEntityContents
                        ));
            }
        }
        return positions;
    }

    //Stop blocks from actually being removed or entity drops from spawning in the world, we are about to turn this into its own event.
    @WrapOperation(method = "interactWithBlocks", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;onExplosionHit(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/Explosion;Ljava/util/function/BiConsumer;)V"))
    void creeperCratersRegenerate$onExplosionHit(BlockState state, ServerLevel serverLevel, BlockPos blockPos, Explosion explosion, BiConsumer<ItemStack, BlockPos> biConsumer, Operation<Void> original) {
        //Fall back to default behaviour when the explosion doesn't break this block
        if (!this.interactsWithBlocks() || state.isAir() || explosion.getBlockInteraction() == Explosion.BlockInteraction.TRIGGER_BLOCK) {
            // Unregistered positions, air, and trigger-only explosions keep vanilla behaviour,
            // including drops.
            original.call(state, serverLevel, blockPos, explosion, biConsumer);//Default
            return;
        }

        // Exception blocks are checked first, so a position never takes the normal-block path if
        // it also counts as an exception.
        if (MobExplosion.inExceptionBlocks(serverLevel, blockPos)) {
            // For an upper half the lower position is queued instead, so the two-block plant or
            // door is handled from its base.
            if (state.hasProperty(DoublePlantBlock.HALF) && state.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.UPPER) {
                //Doors can also hit this code.
                Events.exceptionBlocksToRemove.get(serverLevel).add(blockPos.below());
            } else {
                Events.exceptionBlocksToRemove.get(serverLevel).add(blockPos);
            }
        } else if (MobExplosion.inNormalBlocks(serverLevel, blockPos)) {
            //Remove both bed halves together
            if (state.hasProperty(BedBlock.PART)) {
                // Both bed halves are cleared here at once. A half queued alone would leave the
                // other half to break and drop on its own.
                Direction dir = state.getValue(BedBlock.FACING);
                if (state.getValue(BedBlock.PART) == BedPart.HEAD) {
                    // From the head, the foot lies opposite the facing direction. For example, a
                    // head at z=5 facing south has its foot at z=4.
                    serverLevel.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
                    serverLevel.setBlockAndUpdate(blockPos.relative(dir.getOpposite()), Blocks.AIR.defaultBlockState());
                } else {
                    // From the foot, the head lies one step in the facing direction.
                    serverLevel.setBlockAndUpdate(blockPos.relative(dir), Blocks.AIR.defaultBlockState());
                    serverLevel.setBlockAndUpdate(blockPos, Blocks.AIR.defaultBlockState());
                }
            } else {
                // Removal is deferred to the event handler for this level, and the vanilla hit
                // that would drop items is skipped.
                Events.normalBlocksToRemove.get(serverLevel).add(blockPos);
            }
        } else {
            // Positions not claimed by any pending explosion, such as blacklisted blocks, are
            // destroyed normally.
            original.call(state, serverLevel, blockPos, explosion, biConsumer);
        }
    }
}
