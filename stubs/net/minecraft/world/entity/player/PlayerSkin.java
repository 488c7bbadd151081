// Stand-in for Minecraft's PlayerSkin: a player's skin textures and model type.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

import org.jspecify.annotations.Nullable;

public record PlayerSkin(ClientAsset body, @Nullable ClientAsset cape, @Nullable ClientAsset elytra,
		PlayerModelType model, boolean secure) {

	/** A skin whose textures were not checked as signed. */
	public static PlayerSkin insecure(ClientAsset body, @Nullable ClientAsset cape, @Nullable ClientAsset elytra,
			PlayerModelType model) {
		return new PlayerSkin(body, cape, elytra, model, false);
	}
}
