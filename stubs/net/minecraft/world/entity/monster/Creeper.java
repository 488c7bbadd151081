// Stand-in for Minecraft's Creeper: the stand-in game makes one only as the cause of a blast beside Steve (`damage creeper N`).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Creeper extends PathfinderMob {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }
}
