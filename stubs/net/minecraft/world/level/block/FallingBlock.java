// Stand-in for Minecraft's FallingBlock: sand, gravel and the like.
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(String name, SoundType sound) {
        super(name, 0.5f, 0.5f, true, sound);
    }
}
