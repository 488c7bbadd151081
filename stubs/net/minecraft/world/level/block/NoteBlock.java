// Stand-in for Minecraft's NoteBlock.
package net.minecraft.world.level.block;

/**
 * Plays no note when hit or powered.
 */
public class NoteBlock extends Block {
    public NoteBlock(String name, SoundType sound) {
        super(name, 0.8f, 0.8f, true, sound);
    }
}
