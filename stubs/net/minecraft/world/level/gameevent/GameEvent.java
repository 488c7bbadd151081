// Stand-in for Minecraft's GameEvent: vibrations that sculk and wardens can hear.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;

public record GameEvent(String name) {
    public static final GameEvent INSTRUMENT_PLAY = new GameEvent("instrument_play");

    public record Context(Entity sourceEntity) {
        public static Context of(Entity source) {
            return new Context(source);
        }
    }
}
