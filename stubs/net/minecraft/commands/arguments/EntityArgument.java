// Stand-in for Minecraft's EntityArgument: a player named in a command.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare name is read; entity selectors such as @p, which Minecraft accepts, are not
        // parsed in this stub.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return name;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getServer().getPlayerList().getPlayerByName(c.getArgument(name, String.class));
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
