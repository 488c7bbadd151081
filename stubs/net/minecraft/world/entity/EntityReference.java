// Stand-in for Minecraft's EntityReference: an entity known by UUID, found again in its level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public record EntityReference<T extends Entity>(UUID uuid) {
    public static <T extends Entity> EntityReference<T> of(T entity) {
        return entity == null ? null : new EntityReference<>(entity.getUUID());
    }

    public static LivingEntity getLivingEntity(EntityReference<? extends LivingEntity> ref, Level level) {
        return ref != null && level.getEntity(ref.uuid) instanceof LivingEntity e ? e : null;
    }

    public static void store(EntityReference<?> ref, ValueOutput output, String key) {
        // The UUID is stored as a string here; Minecraft writes it as an int array.
        if (ref != null) output.putString(key, ref.uuid.toString());
    }

    public static <T extends Entity> EntityReference<T> read(ValueInput input, String key) {
        return input.getString(key).map(s -> new EntityReference<T>(UUID.fromString(s))).orElse(null);
    }
}
