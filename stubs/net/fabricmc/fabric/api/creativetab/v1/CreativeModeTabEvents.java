// Stand-in for Fabric API's CreativeModeTabEvents: lets mods add items to a creative tab as it is built.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, t -> new Event<>(hs -> out -> hs.forEach(h -> h.modifyOutput(out))));
    }

    public interface ModifyOutput {
        void modifyOutput(CreativeModeTab.Output output);
    }
}
