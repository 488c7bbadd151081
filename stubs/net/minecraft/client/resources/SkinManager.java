// Stand-in for Minecraft's SkinManager: looks up a profile's skin; there is no skin server here.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {

	/** Without a skin server no skin is known, so this answers at once with none. */
	public CompletableFuture<Optional<PlayerSkin>> get(GameProfile profile) {
		return CompletableFuture.completedFuture(Optional.empty());
	}
}
