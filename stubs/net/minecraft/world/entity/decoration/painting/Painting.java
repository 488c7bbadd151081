// Stand-in for Minecraft's Painting: art hung on a wall, facing away from it.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Painting extends Entity {
    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;
    private Holder<PaintingVariant> variant;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    public Painting(Level level, BlockPos pos, Direction direction, Holder<PaintingVariant> variant) {
        this(EntityType.PAINTING, level);
        this.pos = pos;
        this.direction = direction;
        this.variant = variant;
        setPos(pos.getX() + 0.5 - direction.getStepX() * 0.46875, pos.getY(), pos.getZ() + 0.5 - direction.getStepZ() * 0.46875);
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    public Holder<PaintingVariant> getVariant() {
        return variant;
    }

    /** Each block it covers is free, with a solid wall behind, and no other painting hangs there. */
    public boolean survives() {
        Direction along = direction == Direction.NORTH || direction == Direction.SOUTH ? Direction.EAST : Direction.SOUTH;
        for (int i = 0; i < variant.value().width(); i++) {
            for (int j = 0; j < variant.value().height(); j++) {
                BlockPos p = pos.offset(along.getStepX() * i, j, along.getStepZ() * i);
                // Each covered block must be air. Minecraft only needs them free of collision, and
                // it also accepts a repeater or comparator as the wall behind.
                if (!level().getBlockState(p).isAir() || !level().getBlockState(p.relative(direction.getOpposite())).isSolid()) return false;
            }
        }
        // Only paintings in the single block at pos are checked. Minecraft checks every hanging
        // entity that overlaps the painting's whole box.
        return level().getEntitiesOfClass(Painting.class, new AABB(pos)).isEmpty();
    }

    public void playPlacementSound() {
        playSound(SoundEvents.PAINTING_PLACE, 1.0F, 1.0F);
    }
}
