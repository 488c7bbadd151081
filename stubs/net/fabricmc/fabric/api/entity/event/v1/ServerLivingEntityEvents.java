// Stand-in for Fabric API's ServerLivingEntityEvents: damage allowed, damage taken, death.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    /** Every handler must allow the damage for it to be dealt. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(hs -> (e, s, a) -> hs.stream().allMatch(h -> h.allowDamage(e, s, a)));
    public static final Event<AfterDamage> AFTER_DAMAGE = new Event<>(hs -> (e, s, b, t, bl) -> hs.forEach(h -> h.afterDamage(e, s, b, t, bl)));
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(hs -> (e, s) -> hs.forEach(h -> h.afterDeath(e, s)));

    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    public interface AfterDamage {
        void afterDamage(LivingEntity entity, DamageSource source, float baseDamage, float damageTaken, boolean blocked);
    }

    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource source);
    }
}
