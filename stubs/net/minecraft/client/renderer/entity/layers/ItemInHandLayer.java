// Stand-in for Minecraft's ItemInHandLayer: the layer for held items; there is no item renderer here.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class ItemInHandLayer<S extends ArmedEntityRenderState, M extends EntityModel<S> & ArmedModel<S>>
		extends RenderLayer<S, M> {

	public ItemInHandLayer(RenderLayerParent<S, M> renderer) {
		super(renderer);
	}

	/** Held items are not drawn: there are no item models to draw them with. */
	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {}
}
