// Stand-in for Minecraft's BlockEntity: the extra data some blocks carry; no stand-in block has one.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
