// Stand-in for Minecraft's LookControl: turns a mob's head toward what it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * The turn limits are ignored and pitch is never set; vanilla turns the head gradually within
     * those limits.
     */
    public void setLookAt(Entity e, float maxYaw, float maxPitch) {
        setLookAt(e.getEyePosition());
    }

    public void setLookAt(Vec3 at) {
        wanted = at;
    }

    public void setLookAt(double x, double y, double z) {
        setLookAt(new Vec3(x, y, z));
    }

    public void tick() {
        if (wanted == null) return;
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(wanted.z - mob.getZ(), wanted.x - mob.getX())) - 90.0F);
        wanted = null;
    }
}
