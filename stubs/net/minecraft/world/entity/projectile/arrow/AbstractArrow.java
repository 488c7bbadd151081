// Stand-in for Minecraft's AbstractArrow: flies under gravity, hurts the first entity in its way, sticks in blocks.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private int inGroundTime;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    public void tick() {
        if (inGroundTime > 0) {
            if (++inGroundTime > 1200) discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        if (level() instanceof ServerLevel server) {
            AABB path = getBoundingBox().inflate(Math.abs(v.x) / 2 + 0.3, Math.abs(v.y) / 2 + 0.3, Math.abs(v.z) / 2 + 0.3).move(v.scale(0.5));
            for (Entity e : server.getEntities(this, path)) {
                if (!e.isPickable() && !(e instanceof net.minecraft.world.entity.LivingEntity) || e == getOwner()) continue;
                // Damage is ceil(speed × 2), so speed 3 gives 6. Minecraft also adds a random
                // critical bonus and enchantment effects.
                float damage = (float) Math.ceil(v.length() * 2);
                if (e.hurtServer(server, server.damageSources().arrow(this, getOwner()), damage)) {
                    discard();
                } else {
                    setDeltaMovement(v.scale(-0.1));
                }
                return;
            }
        }
        applyGravity();
        Vec3 before = getDeltaMovement();
        move(MoverType.SELF, before);
        // A block in the way on any axis stops it there.
        if (getDeltaMovement().distanceToSqr(before) > 0 || before.lengthSqr() < 1.0E-7) {
            setDeltaMovement(Vec3.ZERO);
            inGroundTime = 1;
        } else {
            // Drag is always 0.99. Minecraft slows arrows much more in water.
            setDeltaMovement(getDeltaMovement().scale(0.99));
        }
    }
}
