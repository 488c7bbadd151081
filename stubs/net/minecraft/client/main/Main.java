// Stand-in for Minecraft's client Main: one process with the client and its integrated server, played by Steve at a console.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.LevelResource;

public final class Main {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer steve;
    private final SkinManager skins = new SkinManager();
    private final Map<UUID, String> tab = new HashMap<>();

    private Main(Path gameDir) {
        server = new MinecraftServer(gameDir.resolve("world"));
        level = server.overworld();
        server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).add(Enchantments.SILK_TOUCH, new Enchantment("silk_touch"));
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext(server.registryAccess()), Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServer(server);
        steve = join("Steve", this::receive);
    }

    public static void main(String[] args) throws Exception {
        for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();
        Main game = new Main(FabricLoader.getInstance().getGameDir());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Console console = new Console(game.server, game.level, game.steve);
        for (String line = prompt(in); line != null && !line.trim().equals("stop"); line = prompt(in)) {
            console.run(line.trim());
        }
        ServerLifecycleEvents.AFTER_SAVE.invoker().onAfterSave(game.server, true, true);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServer(game.server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServer(game.server);
        System.out.println("Saved and stopped: " + game.server.getWorldPath(LevelResource.ROOT));
    }

    private static String prompt(BufferedReader in) throws java.io.IOException {
        System.out.print("> ");
        System.out.flush();
        return in.readLine();
    }

    /** A player logs in: into the player list and the level, into everyone's tab list, then JOIN. */
    ServerPlayer join(String name, java.util.function.Consumer<Packet> client) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(id, name));
        p.connection = new ServerGamePacketListenerImpl(p, client);
        p.snapTo(0.5, 64, 0.5, 0, 0);
        server.getPlayerList().getPlayers().add(p);
        level.addFreshEntity(p);
        EnumSet<ClientboundPlayerInfoUpdatePacket.Action> add = EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER);
        p.connection.send(new ClientboundPlayerInfoUpdatePacket(add, server.getPlayerList().getPlayers()));
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != p) other.connection.send(new ClientboundPlayerInfoUpdatePacket(add, List.of(p)));
        }
        server.getPlayerList().broadcastSystemMessage(Component.translatable("multiplayer.player.joined", name), false);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.connection, p.connection::send, server);
        return p;
    }

    /** Steve's client: what he sees and hears, one line each. */
    private void receive(Packet packet) {
        if (packet instanceof ClientboundSystemChatPacket chat) {
            System.out.println(chat.content().getString());
        } else if (packet instanceof ClientboundSoundPacket sound) {
            System.out.println("sound: " + sound.sound().location());
        } else if (packet instanceof ClientboundGameEventPacket event) {
            System.out.println("event: " + event.event().name());
        } else if (packet instanceof ClientboundPlayerInfoUpdatePacket info
                && info.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
            for (ClientboundPlayerInfoUpdatePacket.Entry e : info.entries()) {
                tab.put(e.profileId(), e.profile().name());
                String skin = skins.get(e.profile()).join().map(s -> " [skin " + s.body().id() + "]").orElse("");
                System.out.println("tab: + " + e.profile().name() + skin);
            }
        } else if (packet instanceof ClientboundPlayerInfoRemovePacket remove) {
            for (UUID id : remove.profileIds()) {
                if (tab.containsKey(id)) System.out.println("tab: - " + tab.remove(id));
            }
        }
    }

    /** The players' verbs, typed at the console. */
    static final class Console {
        private final MinecraftServer server;
        private final ServerLevel level;
        private final ServerPlayer steve;

        Console(MinecraftServer server, ServerLevel level, ServerPlayer steve) {
            this.server = server;
            this.level = level;
            this.steve = steve;
        }

        void run(String line) {
            String[] w = line.split("\\s+");
            try {
                if (line.isEmpty()) return;
                if (line.startsWith("/")) {
                    server.getCommands().performPrefixedCommand(new CommandSourceStack(server, steve, 4), line);
                    return;
                }
                switch (w[0]) {
                    case "wait" -> {
                        for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tickServer();
                    }
                    default -> System.out.println("Unknown verb: " + w[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }
}
