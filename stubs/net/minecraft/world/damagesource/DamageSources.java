// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> type) {
        return new DamageSource(type, null, null);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        // Here only a Player cause gives player_explosion; Minecraft picks it whenever both
        // entities are non-null.
        return new DamageSource(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource mobAttack(Entity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(DamageTypes.ARROW, arrow, owner);
    }
}
