// Stand-in for Minecraft's DefaultRandomPos: a random walkable spot away from a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 from) {
        return RandomPos.find(mob, horizontal, vertical, mob.position().subtract(from));
    }
}
