// Stand-in for Minecraft's PistonBaseBlock.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

/**
 * Never extends or pushes anything, unlike Minecraft's piston.
 */
public class PistonBaseBlock extends Block {
    public PistonBaseBlock(String name, SoundType sound) {
        super(name, 1.5f, 1.5f, true, sound);
    }
}
