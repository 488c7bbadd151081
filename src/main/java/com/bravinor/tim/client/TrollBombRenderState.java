/*
 * Per-frame troll bomb state. The held-bomb layer draws with a shared default instance of it.
 */
package com.bravinor.tim.client;

import com.bravinor.tim.TrollBombEntity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class TrollBombRenderState extends EntityRenderState {

	/**
	 * Starts at the entity's full fuse tick count.
	 */
	public float fuse = TrollBombEntity.FUSE_TICKS;

	public float yRot;

	// Number of fuse cubes still drawn.
	public int fuseShown = TrollBombEntity.FUSE.length;
}
