// Stand-in for Minecraft's MoveSimulationType: which sides simulate an entity's motion.
package net.minecraft.world.entity;

public enum MoveSimulationType {
    SERVER_AND_CLIENT, SERVER_ONLY
}
