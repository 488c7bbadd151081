// Stand-in for Minecraft's PositionAndRotation: where an entity is headed, and its facing.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record PositionAndRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
}
