package net.cyrirex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.NoSuchElementException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.IdentifierException;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point. Builds the block blacklist and the canSurvive exemption set once at startup.
 */
public class CreeperRegen implements ModInitializer {
    public static final String MOD_ID = "creeper-craters-regenerate";
    public static final Logger log = LoggerFactory.getLogger(MOD_ID);
    /**
     * Loaded in a static initializer, so the config is read as soon as this class loads, before
     * onInitialize runs.
     */
    public static final CreeperRegenConfig config = CreeperRegenConfig.createToml(FabricLoader.getInstance().getConfigDir(), "", MOD_ID, CreeperRegenConfig.class);


    /**
     * Blocks that override canSurvive() from BlockBehaviour
     * These are the blocks that may require some special handling when regenerating
     */
    public static HashSet<Block> canSurviveExemptions = new HashSet<>();

    /**
     * Checks whether a block overrides canSurvive, adding it to a static HashSet for fast lookup if it does
     * @param block the block to check
     * @return true if the block does not override, false if it's in the HashSet
     */
    public static boolean isDefaultCanSurvive(Block block) {
        // A cached hit returns early. A block that does not override is never cached, so it walks
        // the class chain again on every call.
        if (canSurviveExemptions.contains(block)) return false;

        // Any class between the block's class and BlockBehaviour that declares canSurvive counts
        // as an override, including Block subclasses in between.
        Class<?> lastClass = block.getClass();

        // loop over each class, going from most-derived (lastClass) up to BlockBehaviour
        while (!lastClass.equals(BlockBehaviour.class)) {
            // The match must be exact on the parameter types (BlockState, LevelReader, BlockPos).
            // Any other overload of the same name is ignored.
            try {
                //getDeclaredMethod also finds non-public methods
                lastClass.getDeclaredMethod("canSurvive", BlockState.class, LevelReader.class, BlockPos.class);

                //if the block does override this method
                canSurviveExemptions.add(block);

                //lastClass will most likely not be BlockBehavior at this point
                return false;
            } catch (NoSuchMethodException ignored) {
                //if the class doesn't implement it go to the superclass
                lastClass = lastClass.getSuperclass();
            }
        }

        // The chain reached BlockBehaviour without finding a declaration, so the block uses the
        // default canSurvive.
        return true;
    }

    /**
     * Blocks that never regenerate. It holds the config entries plus air, filled once in
     * onInitialize.
     */
    public static HashSet<Block> blockBlacklist = new HashSet<>();

    @Override
    public void onInitialize() {
        // The event handlers are registered first. They only read the blacklist and config once
        // the server is running.
        Events.init();

        //initialize a HashSet of blocks to actively prevent from regenerating
        log.info("Building block blacklist");
        // Every bad entry is logged and skipped, so one typo in the config does not stop the rest
        // of the list from loading.
        config.block_blacklist.forEach(blockId -> {
            //invalid entries are logged and skipped
            try {
                //gets the block with that identifier
                blockBlacklist.add(BuiltInRegistries.BLOCK.get(Identifier.parse(blockId)).orElseThrow().value());
            } catch (IdentifierException e) {
                log.error("Invalid block identifier in config: {}", blockId);
                log.error(e.getLocalizedMessage());
            } catch (NoSuchElementException e) {
                log.error("Could not get block from identifier: {}", blockId);
            }
        });
        // Air is always blacklisted, so the count logged next is the number of config blocks plus
        // one when air was not already listed.
        blockBlacklist.add(Blocks.AIR);
        log.info("Added {} blacklisted blocks from config", blockBlacklist.size());

        //initialize the HashSet of exceptions for blocks that override canSurvive/require special handling when using setBlockAndUpdate
        Arrays.stream(Blocks.class.getFields()).forEach(field -> {
            // Only public static Block fields count. Other field types in Blocks are skipped, and
            // the instance argument to get is null because the fields are static.
            if (field.getType() == Block.class) {
                try {
                    isDefaultCanSurvive((Block) field.get(null));
                } catch (IllegalAccessException e) {
                    // The fields come from getFields, so they are public and this catch should not
                    // be reached. It is rethrown unchecked so the lambda compiles.
                    throw new RuntimeException(e);
                }
            }
        });

        // The count covers only vanilla blocks from Blocks. Modded blocks are added later, when
        // isDefaultCanSurvive is first called for them.
        log.info("Added {} vanilla blocks to exemptions", canSurviveExemptions.size());
    }
}
