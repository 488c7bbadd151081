package com.bravinor.tim.client;

import com.bravinor.tim.Tim;
import com.bravinor.tim.TrollBombEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TntRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/** Client-side renderer for the {@link TrollBombEntity}. It swells and flashes like vanilla TNT,
 *  using the shared {@link TntRenderer#getSwellAmount swell} and {@link TntRenderer#isLit lit}
 *  helpers. */
public class TrollBombRenderer extends EntityRenderer<TrollBombEntity, TrollBombRenderState> {

    /** The bomb's skin. */
    static final Identifier TEXTURE = Tim.id("textures/entity/troll_bomb.png");

    /** Height, in blocks, around which the body swells. */
    private static final float CENTRE = 0.3125f;

    private final TrollBombModel model;

    public TrollBombRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0.3f;
        model = new TrollBombModel(context.bakeLayer(TimClient.BOMB_LAYER));
    }

    @Override
    public void submit(TrollBombRenderState state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        pose.pushPose();
        // Face the body along the entity's yaw.
        pose.rotateDegrees(Axis.YP, -state.yRot);

        float fuse = state.fuse;
        // Swell just before the blast using the same ramp the vanilla TNT uses.
        if (fuse < 10f) {
            float swell = 1f + TntRenderer.getSwellAmount(fuse);
            // Scale about height CENTRE rather than the feet by moving up, scaling, then moving
            // back. Reordering these shifts the body up or down as it grows.
            pose.translate(0f, CENTRE, 0f);
            pose.scale(swell, swell, swell);
            pose.translate(0f, -CENTRE, 0f);
        }

        // Flip into model space, as entity models are authored upside down.
        pose.scale(-1f, -1f, 1f);

        // Flash white while lit, like the TNT.
        int overlay = TntRenderer.isLit(fuse) ? OverlayTexture.pack(OverlayTexture.u(1f), 10) : OverlayTexture.NO_OVERLAY;
        nodes.submitModel(model, state, pose, TEXTURE, state.lightCoords, overlay, state.outlineColor);

        // Popped before super.submit so the rotation, swell and flip stay off whatever the base
        // renderer adds.
        pose.popPose();
        super.submit(state, pose, nodes, camera);
    }

    @Override
    public TrollBombRenderState createRenderState() {
        return new TrollBombRenderState();
    }

    @Override
    public void extractRenderState(TrollBombEntity entity, TrollBombRenderState state, float partialTicks) {
        // Runs first so inherited fields read in submit, such as lightCoords and outlineColor, are
        // filled for this frame.
        super.extractRenderState(entity, state, partialTicks);
        // Interpolated fuse. It falls from getFuse() + 1 at the start of a tick to getFuse() at
        // its end. For example, 5 with partialTicks 0.25 gives 5.75.
        state.fuse = entity.getFuse() - partialTicks + 1f;
        state.yRot = entity.getYRot();
        // Derived from the interpolated value, so this must follow the fuse assignment.
        state.fuseShown = TrollBombEntity.fuseShown(state.fuse);
    }
}
