// Stand-in for Minecraft's EnderDragonFight: the End's dragon fight and its exit portal.
package net.minecraft.world.level.dimension.end;

import net.minecraft.core.BlockPos;

public class EnderDragonFight {
    private boolean previouslyKilled;

    public boolean hasPreviouslyKilledDragon() {
        return previouslyKilled;
    }

    public void setDragonKilled() {
        previouslyKilled = true;
    }

    /** The exit portal's centre column stands at the fight's origin. */
    public static BlockPos getPodiumLocation(BlockPos origin) {
        return origin;
    }
}
