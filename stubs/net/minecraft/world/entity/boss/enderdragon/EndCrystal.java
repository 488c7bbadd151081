// Stand-in for Minecraft's EndCrystal: the crystals that heal the dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    /** Any hit destroys it. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any hit removes the crystal with no explosion, unlike Minecraft, where a destroyed
        // crystal explodes.
        remove(RemovalReason.KILLED);
        return true;
    }
}
