/*
 * Reads the loot list that FishingHook.retrieve stores into a local and passes it, unchanged, to
 * TimManager.onFished when the hook belongs to a server player.
 */
package com.bravinor.tim.mixin;

import com.bravinor.tim.TimManager;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hands what a player reels in to {@link TimManager#onFished}, for the junk-catch heckle.
 */
@Mixin(FishingHook.class)
public abstract class FishingHookMixin {

    /**
     * Bound to FishingHook's own getPlayerOwner, which gives null when no player owns the hook;
     * the instanceof check then skips the call.
     */
    @Shadow
    public abstract Player getPlayerOwner();

    @ModifyVariable(method = "retrieve", at = @At("STORE"))
    private List<ItemStack> tim$onFished(List<ItemStack> items) {
        if (getPlayerOwner() instanceof ServerPlayer player) {
            TimManager.onFished(player, items);
        }
        // The value returned here is what gets stored, so handing back the same list leaves the
        // catch as it was.
        return items;
    }
}
