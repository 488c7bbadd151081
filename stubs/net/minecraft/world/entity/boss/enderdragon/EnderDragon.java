// Stand-in for Minecraft's EnderDragon: the boss of the End's fight; it circles the podium, heals from a crystal near it, and dies slowly.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.phys.Vec3;

public class EnderDragon extends Mob {
    public int dragonDeathTime;
    public float flapTime;
    public final DragonFlightHistory flightHistory = new DragonFlightHistory();
    public EndCrystal nearestCrystal;
    private BlockPos fightOrigin = BlockPos.ZERO;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    public EnderDragonFight getDragonFight() {
        return level() instanceof ServerLevel s ? s.getDragonFight() : null;
    }

    public BlockPos getFightOrigin() {
        return fightOrigin;
    }

    public void setFightOrigin(BlockPos origin) {
        fightOrigin = origin;
    }

    /** Circles the podium, recording its flight and healing while a crystal is within 32 blocks; once dead, it is removed after 200 ticks. */
    @Override
    public void tick() {
        flapTime += 0.1F;
        if (isDeadOrDying()) {
            if (++dragonDeathTime >= 200) {
                if (getDragonFight() != null) getDragonFight().setDragonKilled(this);
                remove(RemovalReason.KILLED);
            }
            return;
        }
        double a = tickCount * 0.02;
        // The dragon flies a fixed path: a circle of radius 30, bobbing about 20 blocks above the
        // fight origin. Minecraft's dragon instead moves by phase-driven AI.
        setPos(fightOrigin.getX() + 0.5 + 30 * Math.cos(a), fightOrigin.getY() + 20 + 4 * Math.sin(3 * a), fightOrigin.getZ() + 0.5 + 30 * Math.sin(a));
        setYRot((float) Math.toDegrees(a));
        flightHistory.record(getY(), getYRot());
        nearestCrystal = null;
        for (EndCrystal c : level().getEntitiesOfClass(EndCrystal.class, getBoundingBox().inflate(32))) {
            if (nearestCrystal == null || c.distanceToSqr(this) < nearestCrystal.distanceToSqr(this)) nearestCrystal = c;
        }
        if (nearestCrystal != null && tickCount % 10 == 0) setHealth(getHealth() + 1);
    }

    @Override
    protected void travel() {
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(0, getType().getHeight(), 0);
    }
}
