// Stand-in for Minecraft's ModelPart: a baked part with its current pose, its cubes and named children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import net.minecraft.core.Direction;

public final class ModelPart {

	/** A box in pixels from (x, y, z), its texture offset and the faces it keeps. */
	public record Cube(int u, int v, float x, float y, float z, float width, float height, float depth,
			Set<Direction> faces) {}

	public float x;
	public float y;
	public float z;
	public float xRot;
	public float yRot;
	public float zRot;
	public boolean visible = true;

	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;
	private final PartPose initialPose;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose initialPose) {
		this.cubes = List.copyOf(cubes);
		this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
		this.initialPose = initialPose;
		resetPose();
	}

	public ModelPart getChild(String name) {
		ModelPart child = children.get(name);
		if (child == null) throw new NoSuchElementException("No child part named " + name);
		return child;
	}

	public Map<String, ModelPart> children() {
		return children;
	}

	public List<Cube> cubes() {
		return cubes;
	}

	/** Restores the baked pose of this part and all below it. */
	public void resetPose() {
		x = initialPose.x();
		y = initialPose.y();
		z = initialPose.z();
		xRot = initialPose.xRot();
		yRot = initialPose.yRot();
		zRot = initialPose.zRot();
		children.values().forEach(ModelPart::resetPose);
	}

	/** Moves to this part's pivot (pixels are 1/16 block) and turns by z, then y, then x. */
	public void translateAndRotate(PoseStack poseStack) {
		poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
		if (zRot != 0) poseStack.rotateDegrees(Axis.ZP, (float) Math.toDegrees(zRot));
		if (yRot != 0) poseStack.rotateDegrees(Axis.YP, (float) Math.toDegrees(yRot));
		if (xRot != 0) poseStack.rotateDegrees(Axis.XP, (float) Math.toDegrees(xRot));
	}
}
