// Stand-in for Minecraft's Item: an item kind with its components; use does nothing unless overridden.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    /**
     * Components live on the item only, so every stack of it sees the same values. In Minecraft,
     * each stack carries its own patched components.
     */
    final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.components = properties.components;
        // There is no check that an id was set. Minecraft's Item constructor throws when the
        // Properties has no id.
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ResourceKey<Item> key() {
        return id;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    /** item.tim.crocs for tim:crocs. */
    public String getDescriptionId() {
        return "item." + id.location().namespace() + "." + id.location().path();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private ResourceKey<Item> id;
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties rarity(Rarity r) {
            rarity = r;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }
    }
}
