// Stand-in for Minecraft's Vec3: an immutable 3D vector.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(BlockPos p) {
        return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
    }

    public static Vec3 atBottomCenterOf(BlockPos p) {
        return new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
    }

    /** The unit vector a look with this pitch and yaw (degrees) points along. */
    public static Vec3 directionFromRotation(float xRot, float yRot) {
        float cy = Mth.cos(-yRot * Mth.DEG_TO_RAD - Mth.PI);
        float sy = Mth.sin(-yRot * Mth.DEG_TO_RAD - Mth.PI);
        float cx = -Mth.cos(-xRot * Mth.DEG_TO_RAD);
        float sx = Mth.sin(-xRot * Mth.DEG_TO_RAD);
        return new Vec3(sy * cx, sx, cy * cx);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(Vec3 o) {
        return add(o.x, o.y, o.z);
    }

    public Vec3 subtract(Vec3 o) {
        return add(-o.x, -o.y, -o.z);
    }

    public Vec3 subtract(double dx, double dy, double dz) {
        return add(-dx, -dy, -dz);
    }

    public Vec3 multiply(double fx, double fy, double fz) {
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public Vec3 scale(double f) {
        return multiply(f, f, f);
    }

    public Vec3 reverse() {
        return scale(-1);
    }

    public double dot(Vec3 o) {
        return x * o.x + y * o.y + z * o.z;
    }

    public double lengthSqr() {
        return dot(this);
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public double horizontalDistance() {
        return Math.sqrt(x * x + z * z);
    }

    public Vec3 normalize() {
        double l = length();
        return l < 1.0E-5 ? ZERO : scale(1 / l);
    }

    public double distanceToSqr(Vec3 o) {
        return subtract(o).lengthSqr();
    }

    public double distanceTo(Vec3 o) {
        return Math.sqrt(distanceToSqr(o));
    }

    /**
     * These three rotations take cosine and sine from exact Math.cos and Math.sin, unlike
     * Minecraft's Vec3, which reads them from Mth's lookup table, so results can differ slightly.
     */
    public Vec3 xRot(float a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x, y * c + z * s, z * c - y * s);
    }

    public Vec3 yRot(float a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }

    public Vec3 zRot(float a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x * c + y * s, y * c - x * s, z);
    }

    @Override
    public String toString() {
        // Rounds each part to two decimals, unlike Minecraft's Vec3, which prints the full double
        // values.
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
    }
}
