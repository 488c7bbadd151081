// Stand-in for Minecraft's ServerPlayer: a player on the server, with a connection to its client and a game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        setUUID(profile.id());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameType gameMode() {
        return gameMode;
    }

    /**
     * Only the stored mode changes; Minecraft's setGameMode also updates abilities, tells the
     * client and returns whether the mode changed.
     */
    public void setGameMode(GameType mode) {
        gameMode = mode;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }
}
