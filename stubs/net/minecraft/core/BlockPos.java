// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public static BlockPos containing(Vec3 v) {
        return containing(v.x, v.y, v.z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    /** Every position in the box between the two corners, corners included. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        // Each position is a new object in a filled list, unlike Minecraft, which reuses one
        // mutable position, so callers there must call immutable() to keep one.
        List<BlockPos> out = new ArrayList<>();
        for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++)
            for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
                for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++) out.add(new BlockPos(x, y, z));
        return out;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction d) {
        return offset(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos atY(int ny) {
        return new BlockPos(x, ny, z);
    }

    public BlockPos immutable() {
        return this;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
