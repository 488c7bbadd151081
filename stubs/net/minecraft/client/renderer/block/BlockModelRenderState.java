// Stand-in for Minecraft's BlockModelRenderState: the block to draw this frame, if any.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class BlockModelRenderState {

	public @Nullable BlockState blockState;

	public @Nullable BlockDisplayContext displayContext;

	public boolean isEmpty() {
		return blockState == null;
	}

	public void clear() {
		blockState = null;
		displayContext = null;
	}

	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlay, int outlineColor) {
		if (blockState != null) collector.submitBlock(poseStack, blockState, lightCoords, overlay, outlineColor);
	}
}
