// Stand-in for Minecraft's BlockModelResolver: there are no block models here, so it records the block as is.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {

	public void update(BlockModelRenderState state, BlockState blockState, BlockDisplayContext context) {
		state.blockState = blockState;
		state.displayContext = context;
	}
}
