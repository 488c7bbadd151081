// Stand-in for Minecraft's NbtAccounter: a size limit on what is read; unlimited here.
package net.minecraft.nbt;

public record NbtAccounter(long quota) {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }
}
