// Stand-in for Minecraft's Block: a block kind, its hardness, blast resistance, sounds and drops.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * asItem gives null until a block item calls setItem, while Minecraft gives the air item for a
 * block that has none.
 */
public class Block implements ItemLike {
    final String name;
    final float destroySpeed;
    final float explosionResistance;
    final boolean solid;
    final SoundType sound;
    private final BlockState state = new BlockState(this);
    Item item;
    ItemLike drop;

    public Block(String name, float destroySpeed, float explosionResistance, boolean solid, SoundType sound) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.explosionResistance = explosionResistance;
        this.solid = solid;
        this.sound = sound;
    }

    public BlockState defaultBlockState() {
        return state;
    }

    public boolean isSolid() {
        return solid;
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public SoundType getSoundType() {
        return sound;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    /** Called by the block's BlockItem. */
    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public Item asItem() {
        return item;
    }

    /** What breaking the block with this tool drops: itself under silk touch, else its usual drop. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
            Entity breaker, ItemStack tool) {
        Block b = state.getBlock();
        if (tool.getEnchantmentLevel(Enchantments.SILK_TOUCH) > 0 && b.item != null) return List.of(new ItemStack(b));
        return b.drop == null || b.drop.asItem() == null ? List.of() : List.of(new ItemStack(b.drop));
    }

    /** Drops a stack as an item entity at the block. */
    public static void popResource(ServerLevel level, BlockPos pos, ItemStack stack) {
        // Drops the stack at a fixed point below the centre with no random offset. It skips
        // Minecraft's checks for an empty stack and for the block-drops game rule.
        Vec3 c = Vec3.atCenterOf(pos);
        ItemEntity e = new ItemEntity(level, c.x, c.y - 0.25, c.z, stack);
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
    }

    @Override
    public String toString() {
        return name;
    }
}
