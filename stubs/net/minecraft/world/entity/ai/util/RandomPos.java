// Stand-in for Minecraft's RandomPos: tries random spots around a mob, keeping one on its side of a direction with ground under it.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class RandomPos {
    private RandomPos() {
    }

    static Vec3 find(PathfinderMob mob, int horizontal, int vertical, Vec3 direction) {
        RandomSource random = mob.getRandom();
        Level level = mob.level();
        Vec3 dir = new Vec3(direction.x, 0, direction.z).normalize();
        for (int i = 0; i < 10; i++) {
            int dx = random.nextInt(2 * horizontal + 1) - horizontal;
            int dz = random.nextInt(2 * horizontal + 1) - horizontal;
            if (dir.lengthSqr() > 0 && dx * dir.x + dz * dir.z <= 0) continue;
            BlockPos base = mob.blockPosition().offset(dx, 0, dz);
            for (int dy = vertical; dy >= -vertical; dy--) {
                BlockPos p = base.offset(0, dy, 0);
                if (PathNavigation.walkable(level, p)) {
                    return Vec3.atBottomCenterOf(p);
                }
            }
        }
        return null;
    }
}
