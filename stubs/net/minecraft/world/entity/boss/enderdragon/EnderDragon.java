// Stand-in for Minecraft's EnderDragon: the boss with its fight, flight history and healing crystal; the stand-in game has no End to fight it in.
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

    @Override
    public void tick() {
        super.tick();
        flapTime += 0.1F;
        flightHistory.record(getY(), getYRot());
        if (isDeadOrDying()) dragonDeathTime++;
    }

    @Override
    protected void travel() {
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(0, getType().getHeight(), 0);
    }
}
