// Stand-in for Minecraft's LiquidBlock.
package net.minecraft.world.level.block;

/**
 * Holds no fluid, because every state's fluid state is empty.
 */
public class LiquidBlock extends Block {
    public LiquidBlock(String name, SoundType sound) {
        super(name, 100, 100, false, sound);
    }
}
