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
	/** Set by whoever knows the camera; the renderer leaves it as is. */
	public double distanceToCameraSq;
	public @Nullable Component nameTag;
	public @Nullable Vec3 nameTagAttachment;
	public @Nullable Component scoreText;
	public boolean isDiscrete;
	/** There is no level lighting here, so it stays 0 unless set. */
	public int lightCoords;
	public int outlineColor;
}
