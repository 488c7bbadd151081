// Stand-in for Minecraft's Projectile: something shot by an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity implements TraceableEntity {
    private UUID owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity e) {
        owner = e == null ? null : e.getUUID();
    }

    @Override
    public Entity getOwner() {
        return owner == null ? null : level().getEntity(owner);
    }

    /**
     * There is no random spread or facing update here, unlike Minecraft's shoot, which takes an
     * inaccuracy and sets the rotation.
     */
    public void shoot(Vec3 direction, float velocity) {
        setDeltaMovement(direction.normalize().scale(velocity));
    }
}
