// Stand-in for Minecraft's TntRenderer: only the swell and flash helpers the mod shares.
package net.minecraft.client.renderer.entity;

public final class TntRenderer {

	private TntRenderer() {}

	/** Extra scale over the last 10 fuse ticks: 0 at 10 ticks left, rising to 0.25 at 0. */
	public static float getSwellAmount(float fuse) {
		float progress = Math.max(0.0F, Math.min(1.0F, 1.0F - fuse / 10.0F));
		return progress * progress * 0.25F;
	}

	/** Over the last 10 fuse ticks: lit for 2 ticks, then dark for 2, and so on. */
	public static boolean isLit(float fuse) {
		return fuse < 10.0F && (int) fuse / 2 % 2 == 0;
	}
}
