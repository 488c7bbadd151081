// Stand-in for Minecraft's ResourceKey: a registry id paired with an entry id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Unlike Minecraft, which interns keys, each call builds a new record, so equal keys can differ
 * under ==.
 */
public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.parse("root"), location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
