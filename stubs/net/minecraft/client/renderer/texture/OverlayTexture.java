// Stand-in for Minecraft's OverlayTexture: packs the white-flash (u) and hurt-tint (v) overlay coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {

	/** No flash, and v 10 for no hurt tint. */
	public static final int NO_OVERLAY = pack(0, 10);

	private OverlayTexture() {}

	/** Maps a flash strength from 0 to 1 onto u 0 to 15. */
	public static int u(float flash) {
		return (int) (flash * 15.0F);
	}

	public static int pack(int u, int v) {
		return u | v << 16;
	}
}
