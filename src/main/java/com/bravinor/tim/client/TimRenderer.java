/*
 * Draws the entity with TimModel plus three layers: hand items, the carried block and the held
 * bomb. extractRenderState copies entity data into the state each frame, and hands dragon riding
 * to faceHerWay. setupRotations then applies that ride's tilt, and submitNameDisplay stacks the
 * spoken line above any name tag. The texture swaps briefly to a blink image.
 */
package com.bravinor.tim.client;

import com.bravinor.tim.Tim;
import com.bravinor.tim.TimEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.boss.enderdragon.DragonFlightHistory;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.state.BlockState;

public class TimRenderer extends MobRenderer<TimEntity, TimRenderState, TimModel> {

	private static final Identifier TEXTURE = Tim.id("textures/entity/tim.png");

	private static final Identifier BLINK = Tim.id("textures/entity/tim_blink.png");

	private static final BlockDisplayContext BLOCK_DISPLAY_CONTEXT = BlockDisplayContext.create();

	private final BlockModelResolver blockModelResolver;

	public TimRenderer(EntityRendererProvider.Context context) {
		// 0.4 is the shadow radius.
		super(context, new TimModel(context.bakeLayer(TimClient.LAYER)), 0.4F);
		blockModelResolver = context.getBlockModelResolver();
		// Layers run in this order, so the carried block and the bomb are submitted after hand
		// items.
		addLayer(new ItemInHandLayer<>(this));
		addLayer(new TimCarriedBlockLayer(this));
		addLayer(new TimHeldBombLayer(this, context.bakeLayer(TimClient.BOMB_LAYER)));
	}

	@Override
	public Identifier getTextureLocation(TimRenderState state) {
		return state.blink ? BLINK : TEXTURE;
	}

	@Override
	public TimRenderState createRenderState() {
		return new TimRenderState();
	}

	@Override
	public void extractRenderState(TimEntity entity, TimRenderState state, float partialTicks) {
		super.extractRenderState(entity, state, partialTicks);
		// Fills the hand item states. TimModel reads leftHandItemState to raise the left arm.
		ArmedEntityRenderState.extractArmedEntityRenderState(entity, state, itemModelResolver, partialTicks);
		state.gear = entity.getGear();
		state.pose = entity.getTimPose();
		state.line = entity.getLine();
		// The attachment is only looked up when there is a line and the camera is within 64
		// blocks, that is, a squared distance under 4096.
		state.lineAttachment =
				!state.line.isEmpty() && state.distanceToCameraSq < 64.0 * 64.0
						? entity.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, entity.getYRot(partialTicks))
						: null;
		state.riding = entity.isPassenger();
		// Reset here so a nonzero tilt only comes from faceHerWay while the vehicle is a dragon.
		state.ridePitch = 0.0F;
		state.rideRoll = 0.0F;
		if (entity.getVehicle() instanceof EnderDragon dragon) {
			faceHerWay(entity, dragon, state, partialTicks);
		}
		// Blinks for 3 of every 90 ticks, and the id term staggers entities. For id 1, ticks 53 to
		// 55 give 90 to 92, which is 0 to 2 mod 90.
		state.blink = (entity.tickCount + entity.getId() * 37) % 90 < 3;
		state.holdingBomb = entity.isHoldingBomb();
		BlockState carried = entity.getCarried();
		state.carrying = carried != null;
		// Resolves the block model only while carrying. Otherwise the model is cleared so the
		// carried-block layer skips drawing.
		if (carried != null) {
			blockModelResolver.update(state.carriedBlock, carried, BLOCK_DISPLAY_CONTEXT);
		} else {
			state.carriedBlock.clear();
		}
	}

	// While riding the dragon, the body follows its flight direction, the head turn is
	// limited to 85 degrees either way, and the dragon's climb and turn tilt her.
	private static void faceHerWay(TimEntity entity, EnderDragon dragon, TimRenderState state, float partialTicks) {
		DragonFlightHistory history = dragon.flightHistory;
		// Uses the dragon's yaw from 7 samples back in its flight history, plus 180 degrees, as
		// the body's forward direction.
		final float forward = history.get(7, partialTicks).yRot() + 180.0F;
		float headRot = Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot);
		state.bodyRot = forward;
		// The head yaw relative to the body is wrapped, then clamped. Head 100 and forward 0 give
		// 100, which is clamped to 85.
		state.yRot = Mth.clamp(Mth.wrapDegrees(headRot - forward), -85.0F, 85.0F);
		// The height change between samples 5 and 10 is scaled by 10. A rise of 0.5 blocks gives a
		// 5 degree pitch.
		state.ridePitch = (float) (history.get(5, partialTicks).y() - history.get(10, partialTicks).y()) * 10.0F;

		// The yaw change between the same two samples, times -1.5, becomes roll. A 10 degree turn
		// gives -15 degrees.
		state.rideRoll = -Mth.wrapDegrees(history.get(5, partialTicks).yRot() - history.get(10, partialTicks).yRot()) * 1.5F;
	}

	@Override
	protected void setupRotations(TimRenderState state, PoseStack poseStack, float bodyRot, float entityScale) {
		super.setupRotations(state, poseStack, bodyRot, entityScale);

		// Skips both rotations when there is no ride tilt.
		if (state.ridePitch != 0.0F || state.rideRoll != 0.0F) {
			poseStack.rotateDegrees(Axis.XP, state.ridePitch);
			poseStack.rotateDegrees(Axis.ZP, state.rideRoll);
		}
	}

	@Override
	protected void submitNameDisplay(TimRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		super.submitNameDisplay(state, poseStack, collector, camera);
		// Draws her spoken line as an extra tag, raised above the name tag (and score) when present.
		if (!state.line.isEmpty() && state.lineAttachment != null) {
			boolean named = state.nameTag != null;
			poseStack.pushPose();
			// Raises the line by one tag height, 0.25875, above a name tag, or by two heights when
			// a score line is also shown. Without a name tag it keeps the tag's usual place.
			if (named) poseStack.translate(0.0F, 0.25875F * (state.scoreText != null ? 2 : 1), 0.0F);
			collector.submitNameTag(poseStack, state.lineAttachment, 0, Component.literal(state.line),
					named && !state.isDiscrete, state.lightCoords, camera);
			poseStack.popPose();
		}
	}
}
