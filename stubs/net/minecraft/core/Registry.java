// Stand-in for Minecraft's Registry: values kept by key in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder<T>> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key, id), value);
    }

    public static <T> Holder<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.add(ResourceKey.create(registry.key, id), value);
    }

    /**
     * A second value under an id already held replaces the first here, whereas Minecraft's
     * registries refuse a duplicate key and freeze after startup.
     */
    public Holder<T> add(ResourceKey<T> key, T value) {
        Holder<T> holder = new Holder<>(key, value);
        byId.put(key.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    public Optional<Holder<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public Optional<Holder<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Holder<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing " + key));
    }

    public Identifier getKey(T value) {
        Holder<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public Iterable<Holder<T>> holders() {
        return byId.values();
    }
}
