// Stand-in for Minecraft's PoiTypes: which blocks are points of interest (beds, workstations); the stand-in world has none of those blocks.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    private static final Set<Block> POI_BLOCKS = Set.of();

    private PoiTypes() {
    }

    public static boolean hasPoi(BlockState state) {
        return POI_BLOCKS.contains(state.getBlock());
    }
}
