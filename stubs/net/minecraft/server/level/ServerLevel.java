// Stand-in for Minecraft's ServerLevel: a level on the server, with its players, clock, blasts and entity load events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DamageSources damageSources = new DamageSources();
    private final EnderDragonFight dragonFight;
    private long clockTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, GameRules rules) {
        super(dimension, rules);
        this.server = server;
        this.dragonFight = dimension == Level.END ? new EnderDragonFight(this) : null;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public EnderDragonFight getDragonFight() {
        return dragonFight;
    }

    /** Restores the clocks from a save. */
    public void setTimes(long gameTime, long clockTime) {
        this.gameTime = gameTime;
        this.clockTime = clockTime;
    }

    public long getOverworldClockTime() {
        return clockTime;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<EnderDragon> getDragons() {
        List<EnderDragon> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof EnderDragon d) out.add(d);
        return out;
    }

    @Override
    protected void onEntityAdded(Entity e) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(e, this);
    }

    @Override
    protected void onEntityRemoved(Entity e) {
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
    }

    /** Particles are drawn by clients; the stand-in game draws none. Answers how many were sent. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** Entity events and damage flashes go to clients, which the stand-in game doesn't draw. */
    public void broadcastEntityEvent(Entity e, byte id) {
    }

    public void broadcastDamageEvent(Entity e, DamageSource source) {
    }

    @Override
    public void tick() {
        clockTime++;
        super.tick();
    }

    /**
     * A blast: each entity within twice the radius that the calculator lets it hurt takes the damage the
     * calculator gives for the share of it the blast can see, and is pushed away; blocks are only broken
     * when the interaction asks for it, which NONE doesn't.
     */
    public void explode(Entity source, DamageSource damage, ExplosionDamageCalculator calc, double x, double y, double z,
            float radius, boolean fire, Level.ExplosionInteraction interaction, ParticleOptions small, ParticleOptions large,
            WeightedList<ExplosionParticleInfo> puffs, Holder<SoundEvent> sound) {
        Vec3 centre = new Vec3(x, y, z);
        Explosion blast = new Explosion() {
            @Override
            public Vec3 center() {
                return centre;
            }

            @Override
            public float radius() {
                return radius;
            }
        };
        double reach = radius * 2.0;
        for (Entity e : getEntities(source, new net.minecraft.world.phys.AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double dist = Math.sqrt(e.distanceToSqr(centre)) / reach;
            if (dist > 1.0 || !calc.shouldDamageEntity(blast, e)) continue;
            float exposure = exposure(centre, e);
            e.hurtServer(this, damage, calc.getEntityDamageAmount(blast, e, exposure));
            Vec3 away = e.position().subtract(centre).normalize().scale((1.0 - dist) * exposure * calc.getKnockbackMultiplier(e));
            e.setDeltaMovement(e.getDeltaMovement().add(away));
        }
        playSound(null, x, y, z, sound.value(), SoundSource.BLOCKS, 4.0F, 1.0F);
    }

    /** The share of rays from the blast to points of the entity's box that no block stops. */
    private float exposure(Vec3 centre, Entity e) {
        var box = e.getBoundingBox();
        int seen = 0, all = 0;
        for (double fx = 0; fx <= 1; fx += 0.5) {
            for (double fy = 0; fy <= 1; fy += 0.5) {
                for (double fz = 0; fz <= 1; fz += 0.5) {
                    Vec3 p = new Vec3(box.minX + (box.maxX - box.minX) * fx, box.minY + (box.maxY - box.minY) * fy, box.minZ + (box.maxZ - box.minZ) * fz);
                    all++;
                    if (clip(new ClipContext(p, centre, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).getType() == HitResult.Type.MISS) seen++;
                }
            }
        }
        return (float) seen / all;
    }
}
