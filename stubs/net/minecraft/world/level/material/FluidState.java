// Stand-in for Minecraft's FluidState: the fluid in a block space; the stand-in world has none.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty) {
    public static final FluidState EMPTY = new FluidState(true);
}
