// Stand-in for Minecraft's Mob: an AI entity with goals, navigation, look and move controls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE);
    }

    protected void registerGoals() {
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public boolean removeWhenFarAway(double distSqr) {
        // Vanilla returns true here and checks persistence in its despawn logic instead.
        return !persistenceRequired;
    }

    public boolean canBeLeashed() {
        return true;
    }

    protected boolean shouldDropLoot(ServerLevel level) {
        return true;
    }

    @Override
    protected final void serverAiStep(ServerLevel level) {
        // Custom AI runs here before navigation; vanilla ticks navigation first, and also its
        // target selector and jump control.
        goalSelector.tick();
        customServerAiStep(level);
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {
    }
}
