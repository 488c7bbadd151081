// Stand-in for Minecraft's SoundSource: the mixer channels.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, NEUTRAL, PLAYERS, BLOCKS
}
