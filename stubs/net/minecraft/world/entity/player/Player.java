// Stand-in for Minecraft's Player: profile, hands and pack, item cooldowns, stats, attack strength and dropping items.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    /** Everything carried besides the two hands. */
    public final List<ItemStack> pack = new ArrayList<>();
    public FishingHook fishing;
    protected int attackStrengthTicker;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.ATTACK_SPEED);
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    @Override
    protected SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    /** Puts a stack in the main hand; what was there goes into the pack. */
    public void give(ItemStack stack) {
        if (!getMainHandItem().isEmpty()) pack.add(getMainHandItem());
        setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    @Override
    public void tick() {
        attackStrengthTicker++;
        cooldowns.tick();
        super.tick();
    }

    /** Ticks for the attack swing to recharge, from the attack speed. */
    public float getCurrentItemAttackStrengthDelay() {
        return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
    }

    /** How recharged the swing is, 0 to 1. */
    public float getAttackStrengthScale(float partialTicks) {
        return Mth.clamp((attackStrengthTicker + partialTicks) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /** A melee hit: damage scaled by the swing's strength, and the swing starts recharging. */
    public void attack(Entity target) {
        float scale = getAttackStrengthScale(0.5F);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + scale * scale * 0.8F);
        resetAttackStrengthTicker();
        if (level() instanceof ServerLevel server) {
            target.hurtServer(server, server.damageSources().playerAttack(this), damage);
        }
    }

    /** Throws a stack ahead, as the player's own drop. */
    public ItemEntity drop(ItemStack stack) {
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        Vec3 look = getLookAngle().scale(0.4);
        e.setDeltaMovement(look.x, look.y + 0.1, look.z);
        e.setThrower(this);
        e.setPickUpDelay(40);
        level().addFreshEntity(e);
        return e;
    }
}
