// Stand-in for Minecraft's BlockPlaceContext: who places a block, with what, and where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Takes a bare position rather than a hit result, and getClickedPos returns it unchanged.
 */
public class BlockPlaceContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    public BlockPlaceContext(Player player, InteractionHand hand, BlockPos pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return player.level();
    }

    public BlockPos getClickedPos() {
        return pos;
    }

    public ItemStack getItemInHand() {
        return player.getItemInHand(hand);
    }
}
