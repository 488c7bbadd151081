package com.bravinor.tim.client;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class TrollBombModel extends EntityModel<TrollBombRenderState> {

	/**
	 * FUSE holds three bytes per cube, giving one part per fuse cube.
	 */
	private final ModelPart[] fuse = new ModelPart[TrollBombShape.FUSE.length / 3];

	public TrollBombModel(ModelPart root) {
		super(root);
		for (int i = 0; i < fuse.length; i++) fuse[i] = root.getChild("fuse" + i);
	}

	// Built from TrollBombShape. `body` holds every body cube with faces shared between
	// neighbours left out; each cube still takes its own texture swatch.
	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		byte[] b = TrollBombShape.BODY;
		// Only body cubes count as neighbours, so faces touching the fuse stay drawn.
		Set<BlockPos> solid = new HashSet<>();
		for (int i = 0; i < b.length; i += 3) solid.add(at(b, i));

		CubeListBuilder body = CubeListBuilder.create();
		for (int i = 0; i < b.length; i += 3) {
			BlockPos p = at(b, i);
			// Only faces without a neighbouring cube are kept.
			Set<Direction> open = EnumSet.noneOf(Direction.class);
			for (Direction d : Direction.values()) {
				// A cube with body cubes above and below keeps only its four side faces.
				if (!solid.contains(p.relative(d))) open.add(d);
			}
			swatch(body, i / 3).addBox(p.getX(), p.getY(), p.getZ(), 1, 1, 1, open);
		}
		root.addOrReplaceChild("body", body, PartPose.ZERO);

		// One part per fuse cube, so each can be hidden on its own.
		byte[] f = TrollBombShape.FUSE;
		for (int i = 0; i < f.length; i += 3) {
			BlockPos p = at(f, i);
			root.addOrReplaceChild("fuse" + i / 3,
					swatch(CubeListBuilder.create(), b.length / 3 + i / 3).addBox(p.getX(), p.getY(), p.getZ(), 1, 1, 1),
					PartPose.ZERO);
		}

		return LayerDefinition.create(mesh, TrollBombShape.TEX_W, TrollBombShape.TEX_H);
	}

	// Reads a packed cube entry as a model position, mirroring x and y.
	private static BlockPos at(byte[] cubes, int i) {
		// Mirrors with -v - 1, so 0 maps to -1 and 3 maps to -4, keeping each unit cube on the
		// mirrored side.
		return new BlockPos(-cubes[i] - 1, -cubes[i + 1] - 1, cubes[i + 2]);
	}

	// Selects the texture swatch for a cube slot, 16 swatches per row.
	private static CubeListBuilder swatch(CubeListBuilder builder, int slot) {
		// Swatches are 4 wide and 2 tall on the 64-wide texture: slot 17 sits at u 4, v 2.
		return builder.texOffs(slot % TrollBombShape.PER_ROW * 4, slot / TrollBombShape.PER_ROW * 2);
	}

	@Override
	public void setupAnim(TrollBombRenderState state) {
		super.setupAnim(state);
		// Shows the first fuseShown cubes. A value of 0 or below hides them all, and one past the
		// length shows them all.
		for (int i = 0; i < fuse.length; i++) fuse[i].visible = i < state.fuseShown;
	}
}
