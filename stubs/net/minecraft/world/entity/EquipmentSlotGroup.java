// Stand-in for Minecraft's EquipmentSlotGroup: the slots an attribute modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND(EquipmentSlot.MAINHAND), OFFHAND(EquipmentSlot.OFFHAND), FEET(EquipmentSlot.FEET),
    LEGS(EquipmentSlot.LEGS), CHEST(EquipmentSlot.CHEST), HEAD(EquipmentSlot.HEAD);

    private final EquipmentSlot slot;

    EquipmentSlotGroup(EquipmentSlot slot) {
        this.slot = slot;
    }

    public boolean test(EquipmentSlot s) {
        return slot == s;
    }
}
