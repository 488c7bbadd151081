// Stand-in for Minecraft's EntityAttachments: where the attachment points sit on an entity of a given size.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record EntityAttachments(float width, float height) {
    /** The name tag sits just above the head, the passenger seat on top, the vehicle point at the feet. */
    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        if (index != 0) return null;
        return switch (attachment) {
            case NAME_TAG -> new Vec3(0, height + 0.5, 0);
            case PASSENGER -> new Vec3(0, height, 0);
            case VEHICLE -> Vec3.ZERO;
        };
    }
}
