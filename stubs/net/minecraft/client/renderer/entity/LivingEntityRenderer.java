// Stand-in for Minecraft's LivingEntityRenderer: turns to the body yaw, submits the model (the collector poses it) and runs its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
		extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {

	protected M model;

	protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

	protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
		super(context);
		this.model = model;
		this.shadowRadius = shadowRadius;
	}

	public final boolean addLayer(RenderLayer<S, M> layer) {
		return layers.add(layer);
	}

	@Override
	public M getModel() {
		return model;
	}

	public abstract Identifier getTextureLocation(S state);

	@Override
	public void extractRenderState(T entity, S state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		state.bodyRot = entity.yBodyRot;
		state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot);
		state.xRot = entity.getXRot();
		state.walkAnimationPos = entity.walkAnimationPos;
		state.walkAnimationSpeed = entity.walkAnimationSpeed;
	}

	@Override
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		poseStack.pushPose();
		setupRotations(state, poseStack, state.bodyRot, 1.0F);
		// Models are built in pixels with y down and the feet at y 24, i.e. 1.5 blocks.
		poseStack.scale(-1.0F, -1.0F, 1.0F);
		poseStack.translate(0.0F, -1.5F, 0.0F);
		// The overlay is always NO_OVERLAY in this stub, so no hurt tint or flash shows; Minecraft
		// works it out from the entity's state.
		collector.submitModel(model, state, poseStack, getTextureLocation(state), state.lightCoords,
				OverlayTexture.NO_OVERLAY, state.outlineColor);
		for (RenderLayer<S, M> layer : layers) {
			layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
		}
		poseStack.popPose();
		super.submit(state, poseStack, collector, camera);
	}

	protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float entityScale) {
		// Only the turn to the body yaw is applied here; Minecraft's version also tips dying and
		// sleeping entities.
		poseStack.rotateDegrees(Axis.YP, 180.0F - bodyRot);
	}
}
