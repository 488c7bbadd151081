// Stand-in for Minecraft's Heightmap: kinds of column heights.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }

    private Heightmap() {
    }
}
