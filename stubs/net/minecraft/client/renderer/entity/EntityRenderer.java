// Stand-in for Minecraft's EntityRenderer: fills a render state from an entity and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachment;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {

	protected final EntityRenderDispatcher entityRenderDispatcher;

	protected final ItemModelResolver itemModelResolver;

	protected float shadowRadius;

	protected EntityRenderer(EntityRendererProvider.Context context) {
		entityRenderDispatcher = context.getEntityRenderDispatcher();
		itemModelResolver = context.getItemModelResolver();
	}

	public float getShadowRadius() {
		return shadowRadius;
	}

	public abstract S createRenderState();

	public void extractRenderState(T entity, S state, float partialTicks) {
		state.x = entity.getX();
		state.y = entity.getY();
		state.z = entity.getZ();
		state.ageInTicks = entity.tickCount + partialTicks;
		state.distanceToCameraSq = entityRenderDispatcher.distanceToSqr(entity);
		// There is no lighting here: block and sky light are both full (15).
		state.lightCoords = 15 << 4 | 15 << 20;
		// The custom name is taken whenever one is set, while Minecraft first checks whether the
		// name should be shown at all.
		state.nameTag = entity.getCustomName();
		state.nameTagAttachment = state.nameTag == null ? null
				: entity.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, entity.getYRot(partialTicks));
	}

	/**
	 * Only the name tag is submitted here; Minecraft's renderer also submits leashes.
	 */
	public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		submitNameDisplay(state, poseStack, collector, camera);
	}

	protected void submitNameDisplay(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		if (state.nameTag != null && state.nameTagAttachment != null) {
			collector.submitNameTag(poseStack, state.nameTagAttachment, 0, state.nameTag, !state.isDiscrete,
					state.lightCoords, camera);
		}
	}
}
