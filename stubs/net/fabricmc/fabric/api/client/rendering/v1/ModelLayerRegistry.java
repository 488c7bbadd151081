// Stand-in for Fabric API's model layer registry: keeps each layer's LayerDefinition supplier.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

import org.jspecify.annotations.Nullable;

public final class ModelLayerRegistry {

	private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

	private ModelLayerRegistry() {}

	public static void registerModelLayer(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
		LAYERS.put(layer, definition);
	}

	public static @Nullable Supplier<LayerDefinition> get(ModelLayerLocation layer) {
		return LAYERS.get(layer);
	}
}
