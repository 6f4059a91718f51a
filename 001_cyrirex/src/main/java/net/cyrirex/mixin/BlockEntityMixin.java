/*
 * Wraps a block entity's pre-removal side effects so they are skipped when the level is a
 * ServerLevel and MobExplosion.inPendingExplosions reports the position; every other case still
 * calls the original.
 */
package net.cyrirex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.cyrirex.MobExplosion;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(BlockEntity.class)
public class BlockEntityMixin {
    @Shadow protected @Nullable Level level;

    @WrapMethod(method = "preRemoveSideEffects")
    void creeperCratersRegenerate$preRemoveSideEffects(BlockPos pos, BlockState state, Operation<Void> original) {
        // A null level fails the instanceof test, so the original runs then too; the short-circuit
        // means inPendingExplosions is only queried with a server level.
        if (!(level instanceof ServerLevel serverLevel) || !MobExplosion.inPendingExplosions(serverLevel, pos))
            original.call(pos, state);
    }
}
