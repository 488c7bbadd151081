// Stand-in for Minecraft's PlayerList: the players online, and messages and packets to all of them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored here; in Minecraft, true sends the message to the action bar
        // instead of chat.
        for (ServerPlayer p : players) p.sendSystemMessage(message);
    }

    public void broadcastAll(Packet packet) {
        for (ServerPlayer p : players) p.connection.send(packet);
    }
}
