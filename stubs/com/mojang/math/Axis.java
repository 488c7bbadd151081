// Stand-in for Mojang's Axis: the positive unit axes, each giving a rotation matrix for PoseStack.rotateDegrees.
package com.mojang.math;

public enum Axis {
	XP(1, 0, 0),
	YP(0, 1, 0),
	ZP(0, 0, 1);

	private final float x;
	private final float y;
	private final float z;

	Axis(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Row-major 3x3 matrix turning right-handedly by the given degrees about this axis. */
	public float[] rotation(float degrees) {
		double rad = Math.toRadians(degrees);
		float c = (float) Math.cos(rad), s = (float) Math.sin(rad), t = 1 - c;
		return new float[] {
				t * x * x + c, t * x * y - s * z, t * x * z + s * y,
				t * x * y + s * z, t * y * y + c, t * y * z - s * x,
				t * x * z - s * y, t * y * z + s * x, t * z * z + c};
	}
}
