// Stand-in for Minecraft's DefaultAttributes: default attributes by entity kind, as registered.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.PLAYER, Player.createAttributes().build());
        // Creepers keep the 0.7 default speed here; vanilla gives them 0.25.
        put(EntityType.CREEPER, Mob.createMobAttributes().build());
        put(EntityType.ENDER_DRAGON, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200).build());
    }

    private DefaultAttributes() {
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
