// Stand-in for Minecraft's TagKey: a named set of registry keys.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(Identifier location, Set<ResourceKey<T>> members) {
    @SafeVarargs
    public static <T> TagKey<T> of(String name, ResourceKey<T>... members) {
        return new TagKey<>(Identifier.parse(name), Set.of(members));
    }

    public boolean contains(ResourceKey<T> key) {
        return members.contains(key);
    }
}
