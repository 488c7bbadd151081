// Stand-in for Minecraft's CubeListBuilder: collects a part's cubes, each with the texture offset set before it.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public final class CubeListBuilder {

	private final List<ModelPart.Cube> cubes = new ArrayList<>();
	private int u;
	private int v;

	private CubeListBuilder() {}

	public static CubeListBuilder create() {
		return new CubeListBuilder();
	}

	public CubeListBuilder texOffs(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
		return addBox(x, y, z, width, height, depth, EnumSet.allOf(Direction.class));
	}

	public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, Set<Direction> faces) {
		cubes.add(new ModelPart.Cube(u, v, x, y, z, width, height, depth, Set.copyOf(faces)));
		return this;
	}

	List<ModelPart.Cube> cubes() {
		return cubes;
	}
}
