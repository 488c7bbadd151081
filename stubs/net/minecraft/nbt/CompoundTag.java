// Stand-in for Minecraft's CompoundTag: named long values (the only kind the mod stores).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    final Map<String, Long> values = new LinkedHashMap<>();

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLongOr(String key, long fallback) {
        return values.getOrDefault(key, fallback);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }
}
