// Stand-in for Fabric API's EntitySleepEvents: an entity lying down to sleep.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public final class EntitySleepEvents {
    public static final Event<StartSleeping> START_SLEEPING = new Event<>(hs -> (e, p) -> hs.forEach(h -> h.onStartSleeping(e, p)));

    private EntitySleepEvents() {
    }

    public interface StartSleeping {
        void onStartSleeping(LivingEntity entity, BlockPos pos);
    }
}
