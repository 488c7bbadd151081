// Stand-in for Minecraft's EntityRenderState: plain per-frame values copied from an entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class EntityRenderState {

	public double x;
	public double y;
	public double z;
	public float ageInTicks;
	public double distanceToCameraSq;
	public @Nullable Component nameTag;
	public @Nullable Vec3 nameTagAttachment;
	public @Nullable Component scoreText;
	public boolean isDiscrete;
	/** Block light times 16 plus sky light times 2^20. */
	public int lightCoords;
	public int outlineColor;
}
