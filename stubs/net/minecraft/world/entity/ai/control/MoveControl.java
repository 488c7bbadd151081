// Stand-in for Minecraft's MoveControl: walks a mob straight toward a wanted spot at a speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private final Mob mob;
    private Vec3 wanted;
    private double speed;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wanted = new Vec3(x, y, z);
        this.speed = speed;
    }

    public boolean hasWanted() {
        return wanted != null && speed > 0;
    }

    /** Sets the horizontal motion toward the wanted spot, turning to face it; hops when blocked. */
    public void tick() {
        if (!hasWanted()) return;
        Vec3 to = wanted.subtract(mob.position());
        Vec3 flat = new Vec3(to.x, 0, to.z);
        double step = speed * mob.getSpeed() * 0.5;
        if (flat.length() < 0.05) {
            wanted = null;
            return;
        }
        Vec3 go = flat.length() < step ? flat : flat.normalize().scale(step);
        float yaw = (float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0F;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        Vec3 v = mob.getDeltaMovement();
        boolean hop = to.y > mob.maxUpStep() && mob.onGround();
        mob.setDeltaMovement(go.x, hop ? 0.42 : v.y, go.z);
    }
}
