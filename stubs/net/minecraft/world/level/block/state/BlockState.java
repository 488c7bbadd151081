// Stand-in for Minecraft's BlockState: the one state of a stand-in block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;

/**
 * Each block has one state with no properties. canSurvive is always true, and the fluid state is
 * always empty, even for liquids, unlike Minecraft.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block b) {
        return block == b;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean isSolid() {
        return block.isSolid();
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return true;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    public FluidState getFluidState() {
        return FluidState.EMPTY;
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    public boolean hasBlockEntity() {
        return false;
    }

    public boolean isSignalSource() {
        return false;
    }

    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) {
        return isSolid();
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return isSolid();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
