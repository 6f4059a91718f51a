package net.cyrirex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.state.BlockState;

/**
 * a simple class storing data about how to process each explosion
 */
public class MobExplosion {
    //the game time at which regeneration of this explosion may start
    public long startTime;
    /**
     * Compared by identity in the lookups below.
     */
    public ServerLevel level;
    public Explosion explosion;

    /**
     * normalBlocks are restored first, one block per placement step.
     * exceptionBlocks are restored once normalBlocks is empty.
     */
    public Map<BlockPos, BlockState> normalBlocks;
    /**
     * Restored only after normalBlocks is empty, so these are placed once the surrounding normal
     * blocks are back.
     */
    public Map<BlockPos, BlockState> exceptionBlocks;

    /**
     * The saved block entity components per position, for example of chests, barrels, and shulker boxes.
     */
    public HashMap<BlockPos, DataComponentMap> blockEntityContents;

    /**
     * The maps are stored as passed, not copied, and the tick loop removes from them. Callers must
     * not share them between explosions.
     */
    public MobExplosion(long startTime, ServerLevel level, Explosion explosion, Map<BlockPos, BlockState> normalBlocks, Map<BlockPos, BlockState> exceptionBlocks, HashMap<BlockPos, DataComponentMap> blockEntityContents) {
        this.startTime = startTime;
        this.level = level;
        this.explosion = explosion;
        this.normalBlocks = normalBlocks;
        this.exceptionBlocks = exceptionBlocks;
        this.blockEntityContents = blockEntityContents;
    }

    /**
     * Ordered by insertion. The tick loop goes newest-first and stops at the first one whose
     * startTime is not yet reached.
     */
    public static ArrayList<MobExplosion> pendingExplosions = new ArrayList<>();

    /**
     * for internal checking if a position is being occupied by one of these tracked blocks
     * @param level the level, allowing for multi-dimensional regeneration
     * @param pos the position to check
     * @return if that position is in any registered explosion event
     */
    public static boolean inPendingExplosions(ServerLevel level, BlockPos pos){
        // Normal blocks are checked first, then exception blocks.
        return inNormalBlocks(level, pos) || inExceptionBlocks(level, pos);
    }


    /**
     * Checks the normal blocks of every pending explosion in the given level
     * @param level the level, allowing for multi-dimensional regeneration
     * @param pos the position to check
     * @return whether that position is in a normal block
     */
    public static boolean inNormalBlocks(ServerLevel level, BlockPos pos){
        // Linear in the number of pending explosions, and walks the list newest-first.
        for (int i = pendingExplosions.size(); i > 0; i--) {
            MobExplosion mobExplosion = pendingExplosions.get(i - 1);

            if (mobExplosion.level == level && mobExplosion.normalBlocks.containsKey(pos)){
                return true;
            }
        }
        return false;
    }

    /**
     * See inNormalBlocks(), for the exception blocks
     */
    public static boolean inExceptionBlocks(ServerLevel level, BlockPos pos){
        for (int i = pendingExplosions.size(); i > 0; i--) {
            MobExplosion mobExplosion = pendingExplosions.get(i - 1);

            if (mobExplosion.level == level && mobExplosion.exceptionBlocks.containsKey(pos)){
                return true;
            }
        }
        return false;
    }
}
