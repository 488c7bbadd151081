// Stand-in for Minecraft's ClientboundSoundPacket: a sound played near the player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;

public record ClientboundSoundPacket(SoundEvent sound, float volume) implements Packet {
}
