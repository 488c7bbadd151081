// Stand-in for Minecraft's ExplosionDamageCalculator: who a blast hurts, by how much, and how hard it pushes.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class ExplosionDamageCalculator {
    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }

    public float getKnockbackMultiplier(Entity entity) {
        return 1.0F;
    }

    /** Falls off with distance over twice the radius, scaled by how much of the entity the blast sees. */
    public float getEntityDamageAmount(Explosion explosion, Entity entity, float exposure) {
        double r = explosion.radius() * 2.0;
        double impact = (1.0 - Math.sqrt(entity.distanceToSqr(explosion.center())) / r) * exposure;
        return (float) ((impact * impact + impact) / 2.0 * 7.0 * r + 1.0);
    }
}
