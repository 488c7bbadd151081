// Stand-in for Minecraft's ItemTags: the item tags the mod reads.
package net.minecraft.tags;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    public static final TagKey<Item> FISHES = TagKey.of("fishes", Items.key("cod"), Items.key("salmon"));

    private ItemTags() {
    }
}
