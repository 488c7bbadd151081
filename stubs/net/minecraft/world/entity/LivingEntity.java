// Stand-in for Minecraft's LivingEntity: health, attributes, equipment, effects, walking physics, damage and death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    public float yHeadRot, yHeadRotO, yBodyRot, yBodyRotO;
    /** The walk swing's phase and strength, read by the renderer. */
    public float walkAnimationPos, walkAnimationSpeed;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) throw new IllegalStateException("No default attributes for " + type.key());
        supplier.values().forEach((a, v) -> attributes.put(a, new AttributeInstance(v)));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.STEP_HEIGHT);
    }

    // --- attributes

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance a = attributes.get(attribute);
        return a == null ? attribute.defaultValue() : a.getValue();
    }

    @Override
    public float maxUpStep() {
        return (float) getAttributeValue(Attributes.STEP_HEIGHT);
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    // --- health

    public float getHealth() {
        return health;
    }

    public void setHealth(float h) {
        health = Math.max(0, Math.min(h, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    /** Asks ALLOW_DAMAGE, takes the damage, tells AFTER_DAMAGE, and dies at 0 health. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No invulnerability time, armor or resistance reduces the damage here, unlike vanilla, so
        // each hit lands in full.
        if (isDeadOrDying() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (source.getEntity() instanceof LivingEntity attacker) attacker.setLastHurtMob(this);
        float before = health;
        setHealth(health - amount);
        markHurt();
        playHurtSound(source);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, before - health, false);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Only fires AFTER_DEATH; vanilla's death also drops loot and marks the entity dead.
     */
    public void die(DamageSource source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    public void markHurt() {
        needsSync = true;
    }

    /** Pushed away from (dx, dz), the direction the blow came from. */
    public void knockback(double strength, double dx, double dz, DamageSource source, float damage) {
        // The formula matches vanilla, but vanilla first scales strength by knockback resistance,
        // which this stub leaves out.
        Vec3 dir = new Vec3(dx, 0, dz).normalize().scale(strength);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x / 2 - dir.x, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - dir.z);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    protected void playHurtSound(DamageSource source) {
        SoundEvent s = getHurtSound(source);
        if (s != null) playSound(s, 1.0F, getVoicePitch());
    }

    /**
     * Fixed at 1; vanilla randomizes the voice pitch, and raises it for babies.
     */
    public float getVoicePitch() {
        return 1.0F;
    }

    public void setLastHurtMob(LivingEntity target) {
        lastHurtMob = target;
        lastHurtMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    /**
     * Only fires START_SLEEPING; vanilla also sets the sleeping position and pose.
     */
    public void startSleeping(BlockPos pos) {
        EntitySleepEvents.START_SLEEPING.invoker().onStartSleeping(this, pos);
    }

    // --- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Puts a stack in a slot, moving the attribute modifiers of the old and new stack. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Modifiers move at once here, while vanilla applies equipment modifier changes during its
        // tick.
        ItemAttributeModifiers old = getItemBySlot(slot).get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (old != null) old.modifiers().forEach(e -> {
            if (getAttribute(e.attribute()) != null) getAttribute(e.attribute()).removeModifier(e.modifier().id());
        });
        equipment.put(slot, stack);
        ItemAttributeModifiers now = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (now != null) now.modifiers().forEach(e -> {
            if (e.slot().test(slot) && getAttribute(e.attribute()) != null) getAttribute(e.attribute()).addOrReplaceModifier(e.modifier());
        });
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        useItemRemaining = useItem.isEmpty() ? 0 : useItem.getItem().getUseDuration(useItem, this);
    }

    public boolean isUsingItem() {
        return useItemRemaining > 0;
    }

    public ItemStack getUseItem() {
        return isUsingItem() ? useItem : ItemStack.EMPTY;
    }

    // --- effects

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // Vanilla merges a repeated effect into the old one and keeps the stronger level; here a
        // shorter one is refused and any other replaces it outright.
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getDuration() > effect.getDuration()) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public Iterable<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    // --- facing

    public void setYHeadRot(float rot) {
        yHeadRot = rot;
    }

    public void setYBodyRot(float rot) {
        yBodyRot = rot;
    }

    public boolean hasLineOfSight(Entity other) {
        // Vanilla also returns false beyond 128 blocks; this stub has no distance limit.
        return other.level() == level() && level().clip(new ClipContext(getEyePosition(), other.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /** Whether {@code viewer} looks at one of the given heights on this entity, within a tolerance. */
    public boolean isLookingAtMe(LivingEntity viewer, double tolerance, boolean scaleWithDistance, boolean visual, double[] ys) {
        Vec3 view = viewer.getViewVector(1.0F).normalize();
        for (double y : ys) {
            Vec3 to = new Vec3(getX(), y, getZ()).subtract(viewer.getEyePosition());
            double d = to.length();
            double need = 1.0 - tolerance / (scaleWithDistance ? d : 1.0);
            if (view.dot(to.normalize()) > need && viewer.hasLineOfSight(this)) return true;
        }
        return false;
    }

    // --- ticking

    @Override
    public void tick() {
        super.tick();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        effects.values().removeIf(e -> !e.tick());
        if (useItemRemaining > 0) useItemRemaining--;
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof Player)) remove(RemovalReason.KILLED);
            return;
        }
        aiStep();
    }

    protected void aiStep() {
        if (level() instanceof ServerLevel server) serverAiStep(server);
        travel();
    }

    protected void serverAiStep(ServerLevel level) {
    }

    /** Gravity, the move with collision, then drag and ground friction. */
    protected void travel() {
        if (isPassenger()) {
            positionOnVehicle();
            return;
        }
        // No walking input is added here, unlike in vanilla's travel; motion comes only from the
        // velocity already set.
        setDeltaMovement(getDeltaMovement().add(0, -0.08, 0));
        Vec3 from = position();
        move(MoverType.SELF, getDeltaMovement());
        // The strength eases toward four times the distance walked, at most 1; the phase moves on by it.
        walkAnimationSpeed += (Math.min((float) position().subtract(from).horizontalDistance() * 4.0F, 1.0F) - walkAnimationSpeed) * 0.4F;
        walkAnimationPos += walkAnimationSpeed;
        double friction = onGround() ? 0.546 : 0.91;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
    }
}
