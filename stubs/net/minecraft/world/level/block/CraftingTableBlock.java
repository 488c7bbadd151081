// Stand-in for Minecraft's CraftingTableBlock.
package net.minecraft.world.level.block;

/**
 * Opens no crafting menu when used.
 */
public class CraftingTableBlock extends Block {
    public CraftingTableBlock(String name, SoundType sound) {
        super(name, 2.5f, 2.5f, true, sound);
    }
}
