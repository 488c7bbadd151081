// Stand-in for Minecraft's RandomSource. A -Dseed=N system property makes every source repeat from run to run.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private static long created;
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() {
        String seed = System.getProperty("seed");
        // Unlike Minecraft, a seed property fixes seeds here: seed=5 gives the first source 155,
        // the next 156.
        return new RandomSource(seed == null ? new Random() : new Random(Long.parseLong(seed) * 31 + created++));
    }

    public static RandomSource create(long seed) {
        return new RandomSource(new Random(seed));
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public long nextLong() {
        return random.nextLong();
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public double nextGaussian() {
        return random.nextGaussian();
    }
}
