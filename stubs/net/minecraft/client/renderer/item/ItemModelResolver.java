// Stand-in for Minecraft's ItemModelResolver: there are no item models here, so it records the stack as is.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {

	public void update(ItemStackRenderState state, ItemStack stack) {
		state.stack = stack;
	}
}
