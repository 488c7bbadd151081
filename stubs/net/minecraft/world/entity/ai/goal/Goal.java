// Stand-in for Minecraft's Goal: one behaviour a mob may run.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();

    public void tick() {
    }
}
