// Stand-in for Minecraft's ItemCooldowns: items that can't be used again yet, counting down.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> left = new HashMap<>();

    public void addCooldown(ItemStack stack, int ticks) {
        left.put(stack.getItem(), ticks);
    }

    public boolean isOnCooldown(ItemStack stack) {
        return left.containsKey(stack.getItem());
    }

    public void tick() {
        left.replaceAll((item, t) -> t - 1);
        left.values().removeIf(t -> t <= 0);
    }
}
