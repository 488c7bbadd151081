// Stand-in for Minecraft's ItemStackRenderState: the item stack shown this frame, if any.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemStackRenderState {

	public @Nullable ItemStack stack;

	public boolean isEmpty() {
		return stack == null || stack.isEmpty();
	}
}
