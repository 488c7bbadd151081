// Stand-in for Minecraft's DamageTypeTags: the damage type tags the mod reads.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    /**
     * Members are fixed here; Minecraft loads tag members from data packs.
     */
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.of("bypasses_invulnerability", DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL);
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.of("is_explosion", DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION);
    public static final TagKey<DamageType> IS_FALL = TagKey.of("is_fall", DamageTypes.FALL);

    private DamageTypeTags() {
    }
}
