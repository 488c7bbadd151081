/*
 * Defines the body mesh and poses it each frame from the render state. createBodyLayer names and
 * nests the parts, and the constructor looks them up by the same names and parents. setupAnim
 * layers its changes in a fixed order: walk swing, then held-gear adjustments, then the pose
 * switch, then carry and riding overrides, then hair sway and gear visibility. Each later step can
 * overwrite an earlier one. translateToHand follows the same root, torso and arm chain so that
 * held items track the posed arm.
 */
package com.bravinor.tim.client;

import com.bravinor.tim.TimEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

public class TimModel extends EntityModel<TimRenderState> implements ArmedModel<TimRenderState> {

	/**
	 * Index i in both arrays describes hair strand i. The z value is negated when the strand is
	 * placed.
	 */
	private static final float[] HAIR_X = {-4.0F, -2.0F, 0.0F, 2.0F, 4.0F};
	private static final float[] HAIR_Z = {0.5F, -0.5F, 0.0F, -0.5F, 0.5F};

	/**
	 * Multiplied by a strand's x to give its roll. The strand at x=4 tilts 0.44 rad, the one at -4
	 * tilts -0.44, and the middle strand stays upright.
	 */
	private static final float HAIR_FAN = 0.11F;

	private final ModelPart legR;

	private final ModelPart legL;

	private final ModelPart torso;

	private final ModelPart armR;

	private final ModelPart armL;

	private final ModelPart head;

	/**
	 * Size 5 must match HAIR_X, HAIR_Z and the two hair loops.
	 */
	private final ModelPart[] hair = new ModelPart[5];

	private final ModelPart glasses;

	private final ModelPart crocR;

	private final ModelPart crocL;

	private final ModelPart mic;

	/**
	 * Child names and parents must match createBodyLayer exactly: arms and head hang under the
	 * torso, each croc under its leg, the mic under the right arm, and hair and glasses under the
	 * head.
	 */
	public TimModel(ModelPart root) {
		super(root);
		legR = root.getChild("leg_r");
		legL = root.getChild("leg_l");
		torso = root.getChild("torso");
		armR = torso.getChild("arm_r");
		armL = torso.getChild("arm_l");
		head = torso.getChild("head");
		for (int i = 0; i < 5; i++) hair[i] = head.getChild("hair" + i);
		glasses = head.getChild("glasses");
		crocR = legR.getChild("croc");
		crocL = legL.getChild("croc");
		mic = armR.getChild("mic");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// Children inherit their parent's transform, so the crocs swing with the legs and the mic
		// moves with the right arm.
		PartDefinition legR = root.addOrReplaceChild("leg_r",
				CubeListBuilder.create().texOffs(96, 22).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 4.0F, 3.0F),
				PartPose.offset(-1.5F, 20.0F, 0.0F));
		PartDefinition legL = root.addOrReplaceChild("leg_l",
				CubeListBuilder.create().texOffs(108, 22).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 4.0F, 3.0F),
				PartPose.offset(1.5F, 20.0F, 0.0F));
		legR.addOrReplaceChild("croc",
				CubeListBuilder.create().texOffs(60, 22).addBox(-2.0F, 2.0F, -3.0F, 4.0F, 2.0F, 5.0F),
				PartPose.ZERO);
		legL.addOrReplaceChild("croc",
				CubeListBuilder.create().texOffs(78, 22).addBox(-2.0F, 2.0F, -3.0F, 4.0F, 2.0F, 5.0F),
				PartPose.ZERO);
		// The torso pivot shares the legs' height of 20, and its box rises 6 units. That is why
		// the head offset of -6 sits on top of it.
		PartDefinition torso = root.addOrReplaceChild("torso",
				CubeListBuilder.create().texOffs(0, 22).addBox(-3.0F, -6.0F, -2.0F, 6.0F, 6.0F, 4.0F),
				PartPose.offset(0.0F, 20.0F, 0.0F));
		PartDefinition armR = torso.addOrReplaceChild("arm_r",
				CubeListBuilder.create().texOffs(120, 22).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F),
				PartPose.offset(-4.0F, -5.5F, 0.0F));
		torso.addOrReplaceChild("arm_l",
				CubeListBuilder.create().texOffs(0, 32).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F),
				PartPose.offset(4.0F, -5.5F, 0.0F));
		armR.addOrReplaceChild("mic",
				CubeListBuilder.create()
						.texOffs(54, 32).addBox(-0.5F, 4.0F, -4.0F, 1.0F, 1.0F, 3.0F)
						.texOffs(70, 32).addBox(-1.0F, 3.5F, -5.0F, 2.0F, 2.0F, 1.0F)
						.texOffs(62, 32).addBox(-1.0F, 3.5F, -7.0F, 2.0F, 2.0F, 2.0F),
				PartPose.ZERO);
		// Three overlapping boxes, each 12 long along a different axis and 10 along the other two.
		PartDefinition head = torso.addOrReplaceChild("head",
				CubeListBuilder.create()
						.texOffs(84, 0).addBox(-6.0F, -11.0F, -5.0F, 12.0F, 10.0F, 10.0F)
						.texOffs(44, 0).addBox(-5.0F, -12.0F, -5.0F, 10.0F, 12.0F, 10.0F)
						.texOffs(0, 0).addBox(-5.0F, -11.0F, -6.0F, 10.0F, 10.0F, 12.0F),
				PartPose.offset(0.0F, -6.0F, 0.0F));
		for (int i = 0; i < 5; i++) {
			head.addOrReplaceChild("hair" + i,
					CubeListBuilder.create().texOffs(8 + 4 * i, 32).addBox(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F),
					PartPose.offsetAndRotation(HAIR_X[i], -11.5F, -HAIR_Z[i],
							0.0F, 0.0F, HAIR_X[i] * HAIR_FAN));
		}
		head.addOrReplaceChild("glasses",
				CubeListBuilder.create()
						.texOffs(28, 32).addBox(-6.0F, -9.0F, -7.0F, 12.0F, 3.0F, 1.0F)
						.texOffs(20, 22).addBox(6.0F, -9.0F, -6.0F, 1.0F, 1.0F, 9.0F)
						.texOffs(40, 22).addBox(-7.0F, -9.0F, -6.0F, 1.0F, 1.0F, 9.0F),
				PartPose.ZERO);
		// 128 by 64 must match the texture image that every texOffs above indexes into.
		return LayerDefinition.create(mesh, 128, 64);
	}

	@Override
	public void setupAnim(TimRenderState state) {
		super.setupAnim(state);
		float age = state.ageInTicks;
		float pos = state.walkAnimationPos;
		// Capping speed at 1 limits the swing to 1.4 rad for the legs and 1 rad for the arms.
		float speed = Math.min(state.walkAnimationSpeed, 1.0F);

		head.yRot = state.yRot * Mth.DEG_TO_RAD;
		head.xRot = state.xRot * Mth.DEG_TO_RAD;

		// The legs swing in opposite phase to each other, and each arm is opposite its leg. For
		// example, with swing 1 and speed 1, legR is 1.4, legL is -1.4, armR is -1 and armL is 1.
		float swing = Mth.cos(pos * 0.6662F);
		legR.xRot = swing * 1.4F * speed;
		legL.xRot = -swing * 1.4F * speed;
		armR.xRot = -swing * speed;
		armL.xRot = swing * speed;
		armR.zRot = 0.08F;
		armL.zRot = -0.08F;

		// Gear bits: 1 = glasses, 2 = crocs, 4 = mic
		boolean mic = (state.gear & TimEntity.MIC) != 0;
		// The mic raises the right arm to -0.8 and keeps 30% of the walk swing. An arm swing of
		// -0.5 gives -0.95.
		if (mic) armR.xRot = -0.8F + armR.xRot * 0.3F;
		if (!state.leftHandItemState.isEmpty()) armL.xRot = -0.5F + armL.xRot * 0.3F;

		// Creep adds to the walk and hold angles, while flee and cheer replace the arm angles
		// outright. In cheer, a held mic keeps the right arm raised forward instead of out to the
		// side.
		switch (state.pose) {
			case TimEntity.POSE_CREEP:
				torso.xRot = 0.3F;
				head.xRot -= 0.3F;
				armR.xRot -= 0.35F;
				armL.xRot -= 0.35F;
				break;
			case TimEntity.POSE_FLEE:
				torso.xRot = 0.4F;
				head.xRot -= 0.4F;
				armR.xRot = 1.25F + Mth.sin(age * 0.9F) * 0.12F;
				armL.xRot = 1.25F + Mth.cos(age * 0.9F) * 0.12F;
				armR.zRot = 0.15F;
				armL.zRot = -0.15F;
				break;
			case TimEntity.POSE_CHEER:
				armL.xRot = -0.2F;
				armL.zRot = -1.55F - Mth.sin(age * 0.45F) * 0.3F;
				if (mic) {
					armR.xRot = -1.0F + Mth.sin(age * 0.2F) * 0.1F;
				} else {
					armR.xRot = -0.2F;
					armR.zRot = 1.55F + Mth.cos(age * 0.45F) * 0.3F;
				}
				break;
		}

		// All-hands carry
		if (state.carrying || state.holdingBomb) {
			armR.xRot = -1.2F;
			armL.xRot = -1.2F;
			armR.zRot = 0.25F;
			armL.zRot = -0.25F;
		}

		// Replaces the walk swing for both legs, bending them forward and splaying them apart.
		if (state.riding) {
			legR.xRot = -1.4F;
			legL.xRot = -1.4F;
			legR.yRot = 0.3F;
			legL.yRot = -0.3F;
		}

		// Each strand is offset by 1.3 rad of phase and sways by 0.06 rad. The period is
		// 2π·20/3.1, about 40.5 ticks.
		for (int i = 0; i < 5; i++) hair[i].xRot = Mth.sin(age / 20.0F * 3.1F + i * 1.3F) * 0.06F;

		glasses.visible = (state.gear & TimEntity.GLASSES) != 0;
		crocR.visible = crocL.visible = (state.gear & TimEntity.CROCS) != 0;
		// Uses this.mic because the local boolean shadows the field.
		this.mic.visible = mic;
	}

	// Moves the pose stack to the given hand for held-item rendering
	@Override
	public void translateToHand(TimRenderState state, HumanoidArm arm, PoseStack poseStack) {
		// Applies the same transforms as rendering, root then torso then arm, so the item lands at
		// the posed hand. The head is not part of that chain.
		root.translateAndRotate(poseStack);
		torso.translateAndRotate(poseStack);
		(arm == HumanoidArm.RIGHT ? armR : armL).translateAndRotate(poseStack);
		// Shifts by 1/16 block on y, then shrinks the item to 60%.
		poseStack.translate(0.0F, -0.0625F, 0.0F);
		poseStack.scale(0.6F, 0.6F, 0.6F);
	}
}
