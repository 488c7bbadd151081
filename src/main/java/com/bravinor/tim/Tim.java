/*
 * Registers Tim's content and hooks up its runtime events. The two entity types and three items
 * are static fields, so they enter the built-in registries when the class loads, before
 * onInitialize is ever called. onInitialize then starts the sounds, gives Tim his default
 * attributes and adds a damage filter for crocs. It also appends the items to the tools tab, hooks
 * the /tim commands and starts TimWorldData and TimManager last. id() puts every identifier under
 * the "tim" namespace. item() attaches each item's registry key to its properties before the item
 * is constructed.
 */
package com.bravinor.tim;

import java.util.List;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Mod entry point: registers Tim, the troll bomb, the items, events and commands. */
public class Tim implements ModInitializer {
   /**
    * Serves as both the identifier namespace and the logger name.
    */
   public static final String MOD_ID = "tim";
   public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final ResourceKey<EntityType<?>> TIM_KEY = ResourceKey.create(Registries.ENTITY_TYPE, id("tim"));

    /**
     * Tim's hitbox is 0.75 by 1.4 blocks. noSave keeps him out of saved chunk data, so he does not
     * persist once his chunk unloads. fireImmune spares him fire and lava damage.
     */
    public static final EntityType<TimEntity> TIM = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            TIM_KEY,
            EntityType.Builder.of(TimEntity::new, MobCategory.MISC)
                    .sized(0.75F, 1.4F)
                    .eyeHeight(1.1F)
                    .clientTrackingRange(10)
                    .noSave()
                    .fireImmune()
                    .build(TIM_KEY));

    public static final ResourceKey<EntityType<?>> TROLL_BOMB_KEY = ResourceKey.create(Registries.ENTITY_TYPE, id("troll_bomb"));

    /**
     * Like Tim, the bomb is never saved and ignores fire. It drops no loot, and updateInterval
     * sends its position to clients only every 10 ticks.
     */
    public static final EntityType<TrollBombEntity> TROLL_BOMB = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            TROLL_BOMB_KEY,
            EntityType.Builder.of(TrollBombEntity::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.625F, 0.6875F)
                    .eyeHeight(0.15F)
                    .clientTrackingRange(10)
                    .updateInterval(10)
                    .noSave()
                    .fireImmune()
                    .build(TROLL_BOMB_KEY));

    /**
     * Cosmetic head item with no attribute modifiers, only an equip sound and a model asset.
     */
    public static final Item COOL_GLASSES = item("cool_glasses", p -> new Item(p.stacksTo(1)
            .rarity(Rarity.EPIC)
            .component(DataComponents.LORE, lore("cool_glasses"))
            .component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.HEAD)
                    .setEquipSound(SoundEvents.ARMOR_EQUIP_GENERIC)
                    .setAsset(asset("cool_glasses"))
                    .build())));

    /**
     * ADD_MULTIPLIED_BASE scales the base value. With a base movement speed of 0.1, it adds 0.1 ×
     * 0.1 = 0.01, giving 0.11.
     */
    public static final Item CROCS = item("crocs", p -> new Item(p.stacksTo(1)
            .rarity(Rarity.EPIC)
            .component(DataComponents.LORE, lore("crocs"))
            // 10% movement speed while worn on the feet
            .attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.MOVEMENT_SPEED, new AttributeModifier(id("crocs_speed"), 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.FEET)
                    .build())
            .component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.FEET)
                    .setEquipSound(SoundEvents.ARMOR_EQUIP_LEATHER)
                    .setAsset(asset("crocs"))
                    .build())));

    /**
     * Built through MicrophoneItem so using it plays mic lines, and limited to one per stack.
     */
    public static final Item MICROPHONE = item("microphone", p -> new MicrophoneItem(p.stacksTo(1)
            .rarity(Rarity.EPIC)
            .component(DataComponents.LORE, lore("microphone"))));

    @Override
   public void onInitialize() {
      TimSounds.init();

        // A living entity type needs default attributes registered before it can spawn, so Tim's
        // are added here.
        FabricDefaultAttributeRegistry.register(TIM, TimEntity.createAttributes());

        // Wearing crocs blocks cactus and sweet berry bush damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !entity.getItemBySlot(EquipmentSlot.FEET).is(CROCS)
                        || !(source.is(DamageTypes.CACTUS) || source.is(DamageTypes.SWEET_BERRY_BUSH)));

        // The three items are appended to the end of the tools and utilities tab.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(out -> {
            out.accept(COOL_GLASSES);
            out.accept(CROCS);
            out.accept(MICROPHONE);
        });

        // Runs each time the server builds its command dispatcher. The build context and
        // environment selection are not used.
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> TimCommands.register(dispatcher));

      TimWorldData.init();
      TimManager.init();
   }

   /**
    * For example, id("crocs") gives tim:crocs.
    */
   public static Identifier id(String path) {
      return Identifier.fromNamespaceAndPath(MOD_ID, path);
   }

    /**
     * The key is item.tim.<name>.desc. Lore shows italic by default, so italic is switched off
     * here along with the gray colour.
     */
    private static ItemLore lore(String name) {
        return new ItemLore(List.of(
                Component.translatable("item.tim." + name + ".desc")
                        .withStyle(style -> style.withColor(ChatFormatting.GRAY).withItalic(false))));
    }

    /**
     * For example, asset("crocs") is the key tim:crocs under the equipment asset root.
     */
    private static ResourceKey<EquipmentAsset> asset(String name) {
        return ResourceKey.create(EquipmentAssets.ROOT_ID, id(name));
    }

    // The registry key is set on the properties before the item is built.
    private static Item item(String name, Function<Item.Properties, Item> factory) {
        // For example, item("microphone") makes the key tim:microphone in the item registry.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        // Registry.register returns the item itself, so each static field holds the registered
        // instance.
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}
