// Stand-in for Minecraft's SubmitNodeStorage: keeps what renderers submit in a frame; with no screen to draw on, each submission is kept as a line of text.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class SubmitNodeStorage implements SubmitNodeCollector {

	private final List<String> submissions = new ArrayList<>();

	public List<String> submissions() {
		return submissions;
	}

	/** As drawing does, the model is first posed from the state; then its visible parts are listed. */
	@Override
	public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
			Identifier texture, int lightCoords, int overlay, int outlineColor) {
		model.setupAnim(state);
		StringBuilder parts = new StringBuilder();
		visible(model.root().children(), parts);
		submissions.add(String.format(Locale.ROOT, "model %s %s:%s, scale %.2f, overlay %s", model.getClass().getSimpleName(),
				texture, parts, scale(poseStack), overlay == OverlayTexture.NO_OVERLAY ? "none" : "u " + (overlay & 0xFFFF) + " v " + (overlay >>> 16)));
	}

	/** A part is drawn only when it and every part above it are visible. */
	private static void visible(Map<String, ModelPart> children, StringBuilder parts) {
		children.forEach((name, part) -> {
			if (!part.visible) return;
			parts.append(' ').append(name);
			visible(part.children(), parts);
		});
	}

	/** How much the pose stretches its x axis. */
	private static float scale(PoseStack poseStack) {
		float[] m = poseStack.last();
		return (float) Math.sqrt(m[0] * m[0] + m[4] * m[4] + m[8] * m[8]);
	}

	@Override
	public void submitNameTag(PoseStack poseStack, @Nullable Vec3 attachment, int offsetY, Component text,
			boolean seeThrough, int lightCoords, CameraRenderState camera) {
		if (attachment != null) submissions.add("tag \"" + text.getString() + "\"");
	}

	@Override
	public void submitBlock(PoseStack poseStack, BlockState block, int lightCoords, int overlay, int outlineColor) {
		submissions.add(String.format(Locale.ROOT, "block %s, scale %.2f", block, scale(poseStack)));
	}

	@Override
	public void submitItem(PoseStack poseStack, ItemStack stack, int lightCoords, int overlay, int outlineColor) {
		submissions.add(String.format(Locale.ROOT, "item %s, scale %.2f", stack, scale(poseStack)));
	}
}
