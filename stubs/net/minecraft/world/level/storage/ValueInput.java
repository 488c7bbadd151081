// Stand-in for Minecraft's ValueInput: entity data being read from a save.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    short getShortOr(String key, short fallback);

    Optional<String> getString(String key);
}
