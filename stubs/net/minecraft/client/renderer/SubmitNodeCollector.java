// Stand-in for Minecraft's SubmitNodeCollector: receives what renderers ask to have drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Only model, name tag, block and item submissions are declared here, while Minecraft's collector
 * declares further kinds of submission as well.
 */
public interface SubmitNodeCollector {

	<S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
			Identifier texture, int lightCoords, int overlay, int outlineColor);

	void submitNameTag(PoseStack poseStack, @Nullable Vec3 attachment, int offsetY, Component text,
			boolean seeThrough, int lightCoords, CameraRenderState camera);

	void submitBlock(PoseStack poseStack, BlockState block, int lightCoords, int overlay, int outlineColor);

	void submitItem(PoseStack poseStack, ItemStack stack, int lightCoords, int overlay, int outlineColor);
}
