/*
 * Static holder for one player skin made from the mod's skin texture, with wide arms and two null
 * extra textures.
 */
package com.bravinor.tim.client;

import com.bravinor.tim.Tim;

import net.minecraft.core.ClientAsset;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class TimFace {

	public static final PlayerSkin SKIN = PlayerSkin.insecure(
			new ClientAsset.ResourceTexture(Tim.id("entity/tim_skin")),
			null, null, PlayerModelType.WIDE);

	/**
	 * Private constructor, so the class is never instantiated.
	 */
	private TimFace() {}
}
