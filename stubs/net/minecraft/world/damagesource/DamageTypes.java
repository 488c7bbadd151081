// Stand-in for Minecraft's DamageTypes: keys of the damage kinds the mod and the stand-in game use.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    /**
     * In Minecraft this registry key lives in Registries.DAMAGE_TYPE, not here.
     */
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(Identifier.parse("damage_type"));
    public static final ResourceKey<DamageType> CACTUS = key("cactus");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = key("sweet_berry_bush");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("fell_out_of_world");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(REGISTRY, Identifier.parse(name));
    }
}
