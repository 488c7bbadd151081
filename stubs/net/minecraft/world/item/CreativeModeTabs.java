// Stand-in for Minecraft's CreativeModeTabs: tab keys, and the vanilla contents of the one the mod extends.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.parse("tools_and_utilities"));

    private CreativeModeTabs() {
    }

    public static void fillVanilla(ResourceKey<CreativeModeTab> tab, CreativeModeTab.Output out) {
        if (tab.equals(TOOLS_AND_UTILITIES)) {
            out.accept(Items.NETHERITE_PICKAXE);
            out.accept(Items.FISHING_ROD);
        }
    }
}
