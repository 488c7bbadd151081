// Stand-in for Minecraft's RedstoneLampBlock.
package net.minecraft.world.level.block;

/**
 * Never lights up.
 */
public class RedstoneLampBlock extends Block {
    public RedstoneLampBlock(String name, SoundType sound) {
        super(name, 0.3f, 0.3f, true, sound);
    }
}
