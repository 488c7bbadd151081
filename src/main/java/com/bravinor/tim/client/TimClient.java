/*
 * Client entry point that registers each mesh under a layer key and registers a renderer for each
 * entity type.
 */
package com.bravinor.tim.client;

import com.bravinor.tim.Tim;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;

public class TimClient implements ClientModInitializer {

	/**
	 * Key for the main body mesh. TimRenderer's constructor bakes this same key, so registration
	 * and baking must use the same constant.
	 */
	public static final ModelLayerLocation LAYER =
			new ModelLayerLocation(Tim.id("tim"), "main");

	/**
	 * Key for the bomb mesh. TimRenderer also bakes it for the held-bomb layer.
	 */
	public static final ModelLayerLocation BOMB_LAYER =
			new ModelLayerLocation(Tim.id("troll_bomb"), "main");

	@Override
	public void onInitializeClient() {
		ModelLayerRegistry.registerModelLayer(LAYER, TimModel::createBodyLayer);
		EntityRendererRegistry.register(Tim.TIM, TimRenderer::new);

		ModelLayerRegistry.registerModelLayer(BOMB_LAYER, TrollBombModel::createLayer);
		EntityRendererRegistry.register(Tim.TROLL_BOMB, TrollBombRenderer::new);
	}
}
