// Stand-in for Minecraft's ItemUseAnimation: the pose while using an item.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, EAT, TOOT_HORN
}
