// Stand-in's report of a game event (a vibration such as an instrument playing) near the player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.gameevent.GameEvent;

public record ClientboundGameEventPacket(GameEvent event) implements Packet {
}
