// Stand-in for Mojang's PoseStack: a stack of 4x4 row-major affine transforms (bottom row stays 0 0 0 1).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

	private final Deque<float[]> stack = new ArrayDeque<>();

	public PoseStack() {
		stack.push(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
	}

	public void pushPose() {
		stack.push(stack.peek().clone());
	}

	public void popPose() {
		if (stack.size() == 1) throw new IllegalStateException("popPose without a matching pushPose");
		stack.pop();
	}

	/** A copy of the current transform, row-major. */
	public float[] last() {
		// Returns a cloned array, whereas Minecraft's last() hands back the live Pose entry with
		// its pose and normal matrices.
		return stack.peek().clone();
	}

	public void translate(float x, float y, float z) {
		float[] m = stack.peek();
		for (int r = 0; r < 12; r += 4) m[r + 3] += m[r] * x + m[r + 1] * y + m[r + 2] * z;
	}

	public void scale(float x, float y, float z) {
		float[] m = stack.peek();
		for (int r = 0; r < 12; r += 4) {
			m[r] *= x;
			m[r + 1] *= y;
			m[r + 2] *= z;
		}
	}

	public void rotateDegrees(Axis axis, float degrees) {
		float[] m = stack.peek();
		float[] rot = axis.rotation(degrees);
		for (int r = 0; r < 12; r += 4) {
			float a = m[r], b = m[r + 1], c = m[r + 2];
			for (int col = 0; col < 3; col++) m[r + col] = a * rot[col] + b * rot[3 + col] + c * rot[6 + col];
		}
	}
}
