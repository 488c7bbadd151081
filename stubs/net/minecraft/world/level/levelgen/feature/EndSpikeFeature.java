// Stand-in for Minecraft's EndSpikeFeature: the End's obsidian pillars, ten in a ring around the origin.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Spikes keep a fixed order and radius pattern instead of Minecraft's seed-based shuffle.
 */
public final class EndSpikeFeature {
    private EndSpikeFeature() {
    }

    public static List<EndSpike> getSpikesForLevel(ServerLevel level) {
        List<EndSpike> out = new ArrayList<>();
        if (level.dimension() != Level.END) return out;
        for (int i = 0; i < 10; i++) {
            double a = 2 * Math.PI * i / 10;
            out.add(new EndSpike((int) Math.round(42 * Math.cos(a)), (int) Math.round(42 * Math.sin(a)), 2 + i % 3));
        }
        return out;
    }

    public record EndSpike(int getCenterX, int getCenterZ, int getRadius) {
    }
}
