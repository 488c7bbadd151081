// Stand-in for Minecraft's ItemStack: a count of one item, with its enchantments.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private final Map<ResourceKey<Enchantment>, Integer> enchantments = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public void shrink(int n) {
        count -= n;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && tag.contains(item.key());
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && item.components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return isEmpty() ? null : (T) item.components.get(type);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        // This overwrites any existing level. Minecraft's enchant keeps the higher of the old and
        // new levels.
        enchantments.put(enchantment.key(), level);
    }

    public int getEnchantmentLevel(ResourceKey<Enchantment> key) {
        return enchantments.getOrDefault(key, 0);
    }

    public boolean isEnchanted() {
        return !enchantments.isEmpty();
    }

    public ItemStack copy() {
        ItemStack c = new ItemStack(item, count);
        c.enchantments.putAll(enchantments);
        return c;
    }

    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId());
    }

    @Override
    public String toString() {
        return isEmpty() ? "nothing" : count + " " + item.key().location();
    }
}
