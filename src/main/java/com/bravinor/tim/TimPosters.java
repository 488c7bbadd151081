package com.bravinor.tim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;

/**
 * Tim's poster painting variants, looked up by resource key in the level's
 * {@link net.minecraft.core.registries.Registries#PAINTING_VARIANT} registry.
 */
public final class TimPosters {
    /**
     * Fixed order: tim:fan_club, tim:campaign, tim:wanted, tim:was_here.
     */
    public static final List<ResourceKey<PaintingVariant>> KEYS = List.of(key("fan_club"), key("campaign"),
            key("wanted"), key("was_here"));

    private TimPosters() {
    }

    private static ResourceKey<PaintingVariant> key(String name) {
        return ResourceKey.create(Registries.PAINTING_VARIANT, Tim.id(name));
    }

    /**
     * The Tim poster variants present in the level's registry; missing ones are skipped.
     */
    public static List<Holder<PaintingVariant>> variants(ServerLevel level) {
        // The painting variant registry always exists, but these variants come from data and may
        // be absent.
        Registry<PaintingVariant> painting = level.registryAccess().lookupOrThrow(Registries.PAINTING_VARIANT);
        List<Holder<PaintingVariant>> out = new ArrayList<>();
        for (ResourceKey<PaintingVariant> k : KEYS) {
            // Missing keys are skipped. The list can be empty, and callers must handle that.
            painting.get(k).ifPresent(out::add);
        }

        // A new list is built on every call, in KEYS order.
        return out;
    }
}
