// Stand-in for Minecraft's CreativeModeTab: a creative inventory page and what it shows.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    /** A tab's items in order, as the game fills them. */
    public static class ItemList implements Output {
        public final List<ItemStack> items = new ArrayList<>();

        @Override
        public void accept(ItemStack stack) {
            items.add(stack);
        }
    }
}
