// Stand-in for Minecraft's WeightedList: entries with weights, drawn by weight.
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

public class WeightedList<E> {
    private final List<E> entries;
    private final List<Integer> weights;

    private WeightedList(List<E> entries, List<Integer> weights) {
        this.entries = entries;
        this.weights = weights;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Here this returns the entry itself, and an empty list throws from nextInt(0); Minecraft's
     * getRandom gives an Optional that is empty for an empty list.
     */
    public E getRandom(RandomSource random) {
        int total = weights.stream().mapToInt(Integer::intValue).sum();
        int roll = random.nextInt(total);
        for (int i = 0; i < entries.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) return entries.get(i);
        }
        return entries.get(entries.size() - 1);
    }

    /** Collects entries of one kind; the kind is the one the built list is assigned to. */
    public static class Builder {
        private final List<Object> entries = new ArrayList<>();
        private final List<Integer> weights = new ArrayList<>();

        public Builder add(Object entry) {
            return add(entry, 1);
        }

        public Builder add(Object entry, int weight) {
            entries.add(entry);
            weights.add(weight);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <E> WeightedList<E> build() {
            return new WeightedList<>((List<E>) entries, weights);
        }
    }
}
