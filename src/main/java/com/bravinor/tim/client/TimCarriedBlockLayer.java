/*
 * Render layer that reads only the carried-block model, which TimRenderer fills or clears each
 * frame. It submits that model relative to the body's pose inside a push/pop pair, so later layers
 * start from the pose they were given.
 */
package com.bravinor.tim.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;

// Draws the block Tim is carrying in front of her, scaled down and flipped upright.
public class TimCarriedBlockLayer
		extends RenderLayer<TimRenderState, TimModel> {

	private static final float SCALE = 0.4F;

	public TimCarriedBlockLayer(RenderLayerParent<TimRenderState, TimModel> renderer) {
		super(renderer);
	}

	@Override
	public void submit(
			PoseStack poseStack,
			SubmitNodeCollector collector,
			int lightCoords,
			TimRenderState state,
			float yRot,
			float xRot) {
		// An empty block model means nothing is carried. The renderer clears it whenever the
		// entity returns no block.
		if (state.carriedBlock.isEmpty()) return;

		poseStack.pushPose();
		// Moves to 15.5 and -7.5 sixteenths of a block first. The negative x and y scale factors
		// then mirror those axes, and the -0.5 shift, applied in the scaled space, puts the unit
		// block's centre on that point instead of its corner.
		poseStack.translate(0.0F, 15.5F / 16.0F, -7.5F / 16.0F);
		poseStack.scale(-SCALE, -SCALE, SCALE);
		poseStack.translate(-0.5F, -0.5F, -0.5F);
		state.carriedBlock.submit(
				poseStack, collector, lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
		poseStack.popPose();
	}
}
