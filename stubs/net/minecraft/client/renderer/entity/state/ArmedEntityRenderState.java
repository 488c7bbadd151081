// Stand-in for Minecraft's ArmedEntityRenderState: a living render state with the items in each hand.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.LivingEntity;

public class ArmedEntityRenderState extends LivingEntityRenderState {

	public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();

	public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();

	/** The main hand is taken to be the right one. */
	public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state,
			ItemModelResolver resolver, float partialTicks) {
		resolver.update(state.rightHandItemState, entity.getMainHandItem());
		resolver.update(state.leftHandItemState, entity.getOffhandItem());
	}
}
