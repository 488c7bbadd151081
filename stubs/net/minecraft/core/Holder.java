// Stand-in for Minecraft's Holder: a registered value with the key it was registered under.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key, T value) {
    public boolean is(ResourceKey<T> other) {
        return key.equals(other);
    }
}
