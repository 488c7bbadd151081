// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: adds or updates tab-list entries.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoUpdatePacket implements Packet {
    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = actions;
        List<Entry> list = new ArrayList<>();
        for (ServerPlayer p : players) {
            // Latency, list order, display name and chat session are fixed at 0 or null here,
            // whereas Minecraft fills them from each player.
            list.add(new Entry(p.getUUID(), p.getGameProfile(), true, 0, p.gameMode(), null, true, 0, null));
        }
        this.entries = list;
    }

    public EnumSet<Action> actions() {
        return actions;
    }

    public List<Entry> entries() {
        return entries;
    }

    public enum Action {
        ADD_PLAYER, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_GAME_MODE
    }

    public record Entry(UUID profileId, GameProfile profile, boolean listed, int latency, GameType gameMode,
            Component displayName, boolean showHat, int listOrder, Object chatSession) {
    }
}
