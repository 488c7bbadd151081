/*
 * Intercepts skin lookups at the start of SkinManager.get. When the profile's id equals
 * TimManager.PROFILE_ID, the call is cancelled and answered with an already-completed future
 * holding TimFace.SKIN; every other profile falls through to the normal lookup.
 */
package com.bravinor.tim.client.mixin;

import com.bravinor.tim.TimManager;
import com.bravinor.tim.client.TimFace;
import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.SkinManager;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Serves Tim's generated {@link TimFace#SKIN face} as his player skin instead of looking one up.
 */
@Mixin(SkinManager.class)
public abstract class SkinManagerMixin {

    /**
     * Injecting at HEAD with cancellable set lets setReturnValue end the method before its own
     * body runs.
     */
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void tim$face(GameProfile profile, CallbackInfoReturnable<CompletableFuture<Optional<PlayerSkin>>> cir) {
        // Only the id is compared, so any profile carrying that id gets the face, whatever its
        // name.
        if (TimManager.PROFILE_ID.equals(profile.id())) {
            cir.setReturnValue(CompletableFuture.completedFuture(Optional.of(TimFace.SKIN)));
        }
    }
}
