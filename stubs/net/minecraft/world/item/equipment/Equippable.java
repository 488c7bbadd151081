// Stand-in for Minecraft's Equippable: the slot an item is worn in, its sound and its worn model.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * An unset equip sound stays null here, while Minecraft's builder defaults it to the generic
 * armour-equip sound.
 */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, ResourceKey<EquipmentAsset> assetId) {
    public static Builder builder(EquipmentSlot slot) {
        return new Builder(slot);
    }

    public static class Builder {
        private final EquipmentSlot slot;
        private Holder<SoundEvent> sound;
        private ResourceKey<EquipmentAsset> asset;

        Builder(EquipmentSlot slot) {
            this.slot = slot;
        }

        public Builder setEquipSound(Holder<SoundEvent> sound) {
            this.sound = sound;
            return this;
        }

        public Builder setAsset(ResourceKey<EquipmentAsset> asset) {
            this.asset = asset;
            return this;
        }

        public Equippable build() {
            return new Equippable(slot, sound, asset);
        }
    }
}
