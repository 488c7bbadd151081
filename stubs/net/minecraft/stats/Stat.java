// Stand-in for Minecraft's Stat: one counted statistic, such as uses of one item.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
