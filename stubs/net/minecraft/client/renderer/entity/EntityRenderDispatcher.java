// Stand-in for Minecraft's EntityRenderDispatcher: makes each entity type's renderer from its registered provider and draws entities seen from a camera entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {

	private final Entity camera;
	private final EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
	private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

	public EntityRenderDispatcher(Entity camera) {
		this.camera = camera;
	}

	public double distanceToSqr(Entity entity) {
		return entity.distanceToSqr(camera.getEyePosition());
	}

	/** One frame of the entity, if its type has a renderer: its render state is filled, then submitted. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void submit(Entity entity, float partialTicks, SubmitNodeCollector collector) {
		EntityRendererProvider<?> provider = EntityRendererRegistry.get(entity.getType());
		if (provider == null) return;
		EntityRenderer renderer = renderers.computeIfAbsent(entity.getType(), type -> provider.create(context));
		EntityRenderState state = renderer.createRenderState();
		renderer.extractRenderState(entity, state, partialTicks);
		renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
	}
}
