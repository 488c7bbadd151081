// Stand-in for Minecraft's ItemStackRenderState: the item stack shown this frame, if any.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemStackRenderState {

	public @Nullable ItemStack stack;

	public boolean isEmpty() {
		return stack == null || stack.isEmpty();
	}

	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlay, int outlineColor) {
		if (!isEmpty()) collector.submitItem(poseStack, stack, lightCoords, overlay, outlineColor);
	}
}
