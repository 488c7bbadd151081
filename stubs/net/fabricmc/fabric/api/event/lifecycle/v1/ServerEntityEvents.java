// Stand-in for Fabric API's ServerEntityEvents: an entity added to or removed from a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = new Event<>(hs -> (e, l) -> hs.forEach(h -> h.onLoad(e, l)));
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(hs -> (e, l) -> hs.forEach(h -> h.onUnload(e, l)));

    private ServerEntityEvents() {
    }

    public interface Load {
        void onLoad(Entity entity, ServerLevel level);
    }

    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }
}
