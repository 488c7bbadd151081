package com.bravinor.tim.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

// Draws the troll bomb in Tim's arms while she is holding one.
public class TimHeldBombLayer
		extends RenderLayer<TimRenderState, TimModel> {

	// Height of the held bomb and how far in front of her it sits
	private static final float BASE_Y = 1.121F;
	/**
	 * Negated when used, because negative z is in front of her.
	 */
	private static final float OUT = 0.42F;

	// Default render state: fuse fully shown
	private static final TrollBombRenderState UNLIT = new TrollBombRenderState();

	/**
	 * One model of her own, separate from any thrown bomb.
	 */
	private final TrollBombModel model;

	public TimHeldBombLayer(
			RenderLayerParent<TimRenderState, TimModel> renderer,
			ModelPart bomb) {
		super(renderer);
		model = new TrollBombModel(bomb);
	}

	@Override
	public void submit(
			PoseStack poseStack,
			SubmitNodeCollector collector,
			int lightCoords,
			TimRenderState state,
			float yRot,
			float xRot) {
		// Skipped unless she holds a bomb; the model also raises both arms in that case.
		if (!state.holdingBomb) return;

		poseStack.pushPose();
		// Moves to chest height, out in front.
		poseStack.translate(0.0F, BASE_Y, -OUT);

		// Turn the bomb around to face outward.
		poseStack.rotateDegrees(Axis.YP, 180.0F);

		// The shared default state keeps every fuse cube visible, since fuseShown starts at the
		// full fuse length.
		collector.submitModel(model, UNLIT, poseStack, TrollBombRenderer.TEXTURE,
				lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
		poseStack.popPose();
	}
}
