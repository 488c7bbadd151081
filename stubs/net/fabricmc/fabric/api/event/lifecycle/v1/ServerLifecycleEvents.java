// Stand-in for Fabric API's ServerLifecycleEvents: server started, saved, stopping and stopped.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerState> SERVER_STARTED = state();
    public static final Event<ServerState> SERVER_STOPPING = state();
    public static final Event<ServerState> SERVER_STOPPED = state();
    public static final Event<AfterSave> AFTER_SAVE = new Event<>(hs -> (s, flush, force) -> hs.forEach(h -> h.onAfterSave(s, flush, force)));

    private ServerLifecycleEvents() {
    }

    private static Event<ServerState> state() {
        return new Event<>(hs -> s -> hs.forEach(h -> h.onServer(s)));
    }

    /**
     * Shared by the three server-state events; Fabric gives each its own interface.
     */
    public interface ServerState {
        void onServer(MinecraftServer server);
    }

    public interface AfterSave {
        void onAfterSave(MinecraftServer server, boolean flush, boolean force);
    }
}
