// Stand-in for Minecraft's PlayerModelType: the player model's arm width.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
	SLIM,
	WIDE
}
