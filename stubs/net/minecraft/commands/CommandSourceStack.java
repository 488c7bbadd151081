// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where its answers go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server;
        this.player = player;
        this.permission = permission;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean toAdmins) {
        // toAdmins is ignored and only the player gets the message; when it is true, Minecraft
        // also tells operators and the server log.
        if (player != null) player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (player != null) player.sendSystemMessage(message.withStyle(ChatFormatting.RED));
    }
}
