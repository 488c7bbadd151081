// Stand-in for Minecraft's FishingHook: a cast bobber; reeled in, it lands a catch drawn from a plain list of fish and junk.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    private static final List<Item> CATCHES = List.of(Items.COD, Items.SALMON, Items.STICK, Items.BOWL);

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player p ? p : null;
    }

    /** Reels in: the catch flies to the player and the hook is gone. */
    public int retrieve(ItemStack rod) {
        Player owner = getPlayerOwner();
        if (owner == null) return 0;
        List<ItemStack> list = List.of(new ItemStack(CATCHES.get(random.nextInt(CATCHES.size()))));
        for (ItemStack stack : list) {
            ItemEntity e = new ItemEntity(level(), getX(), getY(), getZ(), stack);
            e.setDeltaMovement(owner.position().subtract(position()).scale(0.1).add(0, 0.2, 0));
            level().addFreshEntity(e);
        }
        owner.fishing = null;
        discard();
        return 1;
    }
}
