// Stand-in for Minecraft's InterpolationHandler: a client-side slide toward a new position.
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;

public class InterpolationHandler {
    private PositionAndRotation target;

    public InterpolationHandler(PositionAndRotation target) {
        this.target = target;
    }

    public PositionAndRotation target() {
        return target;
    }

    public void cancel() {
        target = null;
    }
}
