// Stand-in for Minecraft's Enchantments: keys of the enchantments the mod uses.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse("silk_touch"));

    private Enchantments() {
    }
}
