// Stand-in for Minecraft's Blocks: the blocks of the stand-in world.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvents;

/**
 * Every block here uses stone sounds, and only stone and cobblestone drop anything when broken.
 */
public final class Blocks {
    private static final SoundType STONE_SOUND = new SoundType(SoundEvents.STONE_HIT, SoundEvents.STONE_PLACE);
    public static final Block AIR = new Block("air", 0, 0, false, STONE_SOUND);
    public static final Block STONE = new Block("stone", 1.5f, 6, true, STONE_SOUND);
    public static final Block COBBLESTONE = new Block("cobblestone", 2, 6, true, STONE_SOUND);
    public static final Block BEDROCK = new Block("bedrock", -1, 3600000, true, STONE_SOUND);
    public static final Block OBSIDIAN = new Block("obsidian", 50, 1200, true, STONE_SOUND);
    public static final Block TNT = new Block("tnt", 0, 0, true, STONE_SOUND);
    public static final Block END_STONE = new Block("end_stone", 3, 9, true, STONE_SOUND);
    public static final Block END_PORTAL = new Block("end_portal", -1, 3600000, false, STONE_SOUND);

    static {
        STONE.drop = COBBLESTONE;
        COBBLESTONE.drop = COBBLESTONE;
    }

    private Blocks() {
    }
}
