// Stand-in for Minecraft's Items: the vanilla items the mod and the stand-in game use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * The description id comes out item-style here. Minecraft's block items use their block's
     * block-prefixed id.
     */
    public static final Item STONE = Registry.register(BuiltInRegistries.ITEM, key("stone"), new BlockItem(Blocks.STONE, new Item.Properties().setId(key("stone"))));
    public static final Item COBBLESTONE = Registry.register(BuiltInRegistries.ITEM, key("cobblestone"), new BlockItem(Blocks.COBBLESTONE, new Item.Properties().setId(key("cobblestone"))));
    /**
     * There is no durability or tool component, unlike Minecraft's pickaxe and fishing rod. Here
     * they only stack to 1.
     */
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item.Properties().stacksTo(1));
    public static final Item FISHING_ROD = register("fishing_rod", new Item.Properties().stacksTo(1));
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());
    public static final Item SADDLE = register("saddle", new Item.Properties().stacksTo(1));
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item BREAD = register("bread", new Item.Properties().component(DataComponents.FOOD, new FoodProperties(5, 6f)));
    public static final Item COD = register("cod", new Item.Properties().component(DataComponents.FOOD, new FoodProperties(2, 0.4f)));
    public static final Item SALMON = register("salmon", new Item.Properties().component(DataComponents.FOOD, new FoodProperties(2, 0.4f)));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item BOWL = register("bowl", new Item.Properties());

    private Items() {
    }

    public static ResourceKey<Item> key(String name) {
        return ResourceKey.create(Registries.ITEM, Identifier.parse(name));
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, key(name), new Item(properties.setId(key(name))));
    }
}
