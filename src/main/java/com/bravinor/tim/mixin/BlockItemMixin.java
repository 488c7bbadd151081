/*
 * Reports each placement a server-side player makes to TimManager.notePlace, with the position of
 * the placed block. It hooks the return of BlockItem.place, so it runs after placement has
 * finished.
 */
package com.bravinor.tim.mixin;

import com.bravinor.tim.TimManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports each block a player places to {@link TimManager#notePlace}, since no Fabric event does.
 */
@Mixin(BlockItem.class)
public abstract class BlockItemMixin {

    @Inject(method = "place", at = @At("RETURN"))
    private void tim$notePlace(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // consumesAction is false for FAIL and PASS results, so only placements that took effect
        // are noted. A null player also fails the instanceof test.
        if (cir.getReturnValue().consumesAction() && context.getPlayer() instanceof ServerPlayer player) {
            // For a BlockPlaceContext, getClickedPos gives the cell the new block went into, not
            // the face that was clicked.
            TimManager.notePlace(player, context.getClickedPos());
        }
    }
}
