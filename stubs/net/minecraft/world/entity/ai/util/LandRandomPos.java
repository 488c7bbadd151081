// Stand-in for Minecraft's LandRandomPos: a random walkable spot toward a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class LandRandomPos {
    private LandRandomPos() {
    }

    public static Vec3 getPosTowards(PathfinderMob mob, int horizontal, int vertical, Vec3 towards) {
        return RandomPos.find(mob, horizontal, vertical, towards.subtract(mob.position()));
    }
}
