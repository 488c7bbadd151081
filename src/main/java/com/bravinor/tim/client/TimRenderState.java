/*
 * Per-frame values that TimRenderer copies from the entity. TimModel, the layers and the name
 * display read them while drawing.
 */
package com.bravinor.tim.client;

import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class TimRenderState extends ArmedEntityRenderState {

	public byte gear;

	public byte pose;

	public String line = "";

	/**
	 * Null when there is no line or the camera is 64 or more blocks away. Null also suppresses the
	 * line tag.
	 */
	public @Nullable Vec3 lineAttachment;

	public boolean riding;

	/**
	 * Zero unless the entity is riding a dragon.
	 */
	public float ridePitch;

	public float rideRoll;

	public boolean blink;

	public boolean carrying;

	public boolean holdingBomb;

	public final BlockModelRenderState carriedBlock = new BlockModelRenderState();
}
