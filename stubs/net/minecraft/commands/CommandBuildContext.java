// Stand-in for Minecraft's CommandBuildContext: what commands may look up while they are built.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public record CommandBuildContext(RegistryAccess registries) {
}
