// Stand-in for Minecraft's BlockDisplayContext: a token for how a block model is shown; it carries no settings here.
package net.minecraft.client.renderer.block.model;

public final class BlockDisplayContext {

	private BlockDisplayContext() {}

	public static BlockDisplayContext create() {
		return new BlockDisplayContext();
	}
}
