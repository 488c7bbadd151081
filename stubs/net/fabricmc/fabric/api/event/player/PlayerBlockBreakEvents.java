// Stand-in for Fabric API's PlayerBlockBreakEvents: a block a player has broken.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    /**
     * Only AFTER is here; Fabric also has BEFORE and CANCELED.
     */
    public static final Event<After> AFTER = new Event<>(hs -> (l, p, pos, s, be) -> hs.forEach(h -> h.afterBlockBreak(l, p, pos, s, be)));

    private PlayerBlockBreakEvents() {
    }

    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
