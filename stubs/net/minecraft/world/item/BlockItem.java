// Stand-in for Minecraft's BlockItem: an item that places its block where the player clicks.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        block.setItem(this);
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block unless the spot is taken by a block or by an entity that blocks building. */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        for (Entity e : level.getEntities((Entity) null, new AABB(pos))) {
            if (e.blocksBuilding) return InteractionResult.FAIL;
        }
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                block.defaultBlockState().getSoundType().getPlaceSound(), net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
