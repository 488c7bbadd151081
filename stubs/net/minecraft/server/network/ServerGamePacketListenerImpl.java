// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, which hands each packet to that player's client.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Consumer<Packet> client;

    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet> client) {
        this.player = player;
        this.client = client;
    }

    public void send(Packet packet) {
        client.accept(packet);
    }
}
