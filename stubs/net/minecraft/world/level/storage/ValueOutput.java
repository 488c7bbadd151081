// Stand-in for Minecraft's ValueOutput: entity data being written to a save.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putShort(String key, short value);

    void putString(String key, String value);
}
