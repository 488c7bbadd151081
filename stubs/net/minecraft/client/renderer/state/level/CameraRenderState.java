// Stand-in for Minecraft's CameraRenderState: passed through to name tags; nothing here reads camera fields.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {}
