// Stand-in for Minecraft's ItemInHandLayer: the layer for held items, each moved to its hand by the model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;

public class ItemInHandLayer<S extends ArmedEntityRenderState, M extends EntityModel<S> & ArmedModel<S>>
		extends RenderLayer<S, M> {

	public ItemInHandLayer(RenderLayerParent<S, M> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
		submitArm(state.rightHandItemState, HumanoidArm.RIGHT, state, poseStack, collector, lightCoords);
		submitArm(state.leftHandItemState, HumanoidArm.LEFT, state, poseStack, collector, lightCoords);
	}

	private void submitArm(ItemStackRenderState item, HumanoidArm arm, S state, PoseStack poseStack,
			SubmitNodeCollector collector, int lightCoords) {
		if (item.isEmpty()) return;
		poseStack.pushPose();
		getParentModel().translateToHand(state, arm, poseStack);
		// Only the model's hand transform is applied here; Minecraft's layer also turns and shifts
		// the item before submitting it.
		item.submit(poseStack, collector, lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
		poseStack.popPose();
	}
}
