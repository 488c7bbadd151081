// Stand-in for Minecraft's DragonFlightHistory: the dragon's recent heights and headings, newest first.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.util.Mth;

public class DragonFlightHistory {
    private final Sample[] samples = new Sample[64];
    private int head = -1;

    public record Sample(double y, float yRot) {
    }

    public void record(double y, float yRot) {
        Sample s = new Sample(y, yRot);
        if (head < 0) java.util.Arrays.fill(samples, s);
        head = (head + 1) % samples.length;
        samples[head] = s;
    }

    /** The sample {@code back} ticks ago. */
    public Sample get(int back) {
        Sample s = samples[Math.floorMod(head - back, samples.length)];
        return s == null ? new Sample(0, 0) : s;
    }

    public Sample get(int back, float partialTicks) {
        Sample now = get(back), before = get(back + 1);
        return new Sample(Mth.lerp(partialTicks, (float) before.y(), (float) now.y()), Mth.rotLerp(partialTicks, before.yRot(), now.yRot()));
    }
}
