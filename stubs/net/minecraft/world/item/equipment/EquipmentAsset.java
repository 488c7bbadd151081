// Stand-in for Minecraft's EquipmentAsset: the worn model of an equippable item.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
