// Stand-in for Minecraft's EntityRendererProvider: makes a renderer from the shared renderer context.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {

	EntityRenderer<T, ?> create(Context context);

	/**
	 * This context offers only the dispatcher, layer baking and the two resolvers, while
	 * Minecraft's offers more.
	 */
	class Context {

		private final EntityRenderDispatcher dispatcher;
		private final ItemModelResolver itemModelResolver = new ItemModelResolver();
		private final BlockModelResolver blockModelResolver = new BlockModelResolver();

		public Context(EntityRenderDispatcher dispatcher) {
			this.dispatcher = dispatcher;
		}

		public EntityRenderDispatcher getEntityRenderDispatcher() {
			return dispatcher;
		}

		/** Bakes a fresh part tree from the layer's registered definition. */
		public ModelPart bakeLayer(ModelLayerLocation layer) {
			Supplier<LayerDefinition> definition = ModelLayerRegistry.get(layer);
			if (definition == null) throw new IllegalArgumentException("No model layer registered for " + layer);
			return definition.get().bakeRoot();
		}

		public ItemModelResolver getItemModelResolver() {
			return itemModelResolver;
		}

		public BlockModelResolver getBlockModelResolver() {
			return blockModelResolver;
		}
	}
}
