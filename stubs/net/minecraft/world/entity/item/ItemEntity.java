// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, ages, despawns after five minutes and is picked up by players.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int NEVER = -32768;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemStack getItem() {
        return item;
    }

    public int getAge() {
        return age;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setUnlimitedLifetime() {
        age = NEVER;
    }

    public boolean hasUnlimitedLifetime() {
        return age == NEVER;
    }

    public void setThrower(Entity e) {
        thrower = e.getUUID();
    }

    /** Who threw it, while they are in this level. */
    public Entity getOwner() {
        return thrower == null ? null : level().getEntity(thrower);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    /**
     * Nearby stacks of the same item are never merged, unlike Minecraft's item entities.
     */
    @Override
    public void tick() {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // Ground friction is fixed at 0.588 (0.6 × 0.98). Minecraft takes the friction of the
        // block below, so a stack slides further on ice.
        double f = onGround() ? 0.588 : 0.98;
        setDeltaMovement(getDeltaMovement().multiply(f, 0.98, f));
        if (pickupDelay > 0) pickupDelay--;
        if (age != NEVER && ++age >= LIFETIME) {
            discard();
            return;
        }
        if (pickupDelay == 0) {
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1, 0.5, 1))) {
                if (!p.isAlive() || p.isSpectator()) continue;
                // The whole stack goes to the main hand or the pack, with no merging or capacity
                // limit. Minecraft adds it to the inventory and can take only part of it.
                if (p.getMainHandItem().isEmpty()) p.setItemSlot(EquipmentSlot.MAINHAND, item);
                else p.pack.add(item);
                discard();
                return;
            }
        }
    }
}
