// Stand-in for Minecraft's ExplosionParticleInfo: a puff an explosion may show.
package net.minecraft.core.particles;

public record ExplosionParticleInfo(ParticleOptions particle, float scaling, float speed) {
}
