// Stand-in for Minecraft's EnderDragonFight: the End's dragon fight, with its exit podium, its pillars and their crystals, and the exit portal that its dragon's death opens.
package net.minecraft.world.level.dimension.end;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.EndSpikeFeature;

public class EnderDragonFight {
    private final ServerLevel level;
    private final BlockPos origin = new BlockPos(0, 64, 0);
    private boolean previouslyKilled;
    private EnderDragon dragon;

    /** Builds the podium's centre column and an obsidian pillar with a crystal on top at each spike. */
    public EnderDragonFight(ServerLevel level) {
        this.level = level;
        for (int y = 0; y < 4; y++) level.setBlockAndUpdate(origin.offset(0, y, 0), Blocks.BEDROCK.defaultBlockState());
        List<EndSpikeFeature.EndSpike> spikes = EndSpikeFeature.getSpikesForLevel(level);
        for (int i = 0; i < spikes.size(); i++) {
            EndSpikeFeature.EndSpike spike = spikes.get(i);
            int r = spike.getRadius(), top = origin.getY() + 12 + 3 * i;
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (x * x + z * z > r * r + 1) continue;
                    for (int y = origin.getY(); y <= top; y++) {
                        level.setBlockAndUpdate(new BlockPos(spike.getCenterX() + x, y, spike.getCenterZ() + z), Blocks.OBSIDIAN.defaultBlockState());
                    }
                }
            }
            EndCrystal crystal = new EndCrystal(EntityType.END_CRYSTAL, level);
            crystal.setPos(spike.getCenterX() + 0.5, top + 1, spike.getCenterZ() + 0.5);
            level.addFreshEntity(crystal);
        }
    }

    public boolean hasPreviouslyKilledDragon() {
        return previouslyKilled;
    }

    /** The fight's dragon comes, unless it is already here; the exit portal shuts for the fight. */
    public EnderDragon spawnDragon() {
        if (dragon == null || dragon.isRemoved()) {
            portal(false);
            dragon = new EnderDragon(EntityType.ENDER_DRAGON, level);
            dragon.setFightOrigin(origin);
            dragon.setPos(origin.getX() + 30.5, origin.getY() + 20, origin.getZ() + 0.5);
            level.addFreshEntity(dragon);
        }
        return dragon;
    }

    /** The dragon has died: the exit portal opens. */
    public void setDragonKilled(EnderDragon dragon) {
        previouslyKilled = true;
        portal(true);
    }

    /** The portal blocks in the ring around the podium's centre column, or air where they were. */
    private void portal(boolean open) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (x * x + z * z <= 6 && (x != 0 || z != 0)) {
                    level.setBlockAndUpdate(origin.offset(x, 0, z), (open ? Blocks.END_PORTAL : Blocks.AIR).defaultBlockState());
                }
            }
        }
    }

    /** The exit portal's centre column stands at the fight's origin. */
    public static BlockPos getPodiumLocation(BlockPos origin) {
        return origin;
    }
}
