// Stand-in for Minecraft's MinecraftServer: the levels, players, registries and commands of a world, ticked on demand.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        // Only the Overworld and the End exist here; Minecraft also creates the Nether.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, gameRules));
        levels.put(Level.END, new ServerLevel(this, Level.END, gameRules));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One game tick: every level and its entities, then the end-of-tick event. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        // Unlike Fabric on a real server, no START_SERVER_TICK event fires before the levels tick.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
