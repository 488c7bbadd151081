/*
 * Runs a thrown-about bomb entity that falls under gravity with air drag and counts a synced fuse
 * down by one each tick, showing flame and smoke at the fuse tip on the client. When the fuse
 * reaches zero the entity is discarded and, on the server only, explodes through a custom damage
 * calculator that hurts players alone, scaled by distance. With mob griefing on, it then breaks
 * blocks within a small radius and pops their silk-touch drops. Players who hit it knock it
 * sideways instead of hurting it, and the fuse and owner are kept in save data.
 */
package com.bravinor.tim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoveSimulationType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A bomb with a burning fuse. It can be knocked about by players, and when the fuse runs out
 * it explodes, hurting only players and, with mob griefing on, breaking nearby blocks into drops.
 */
public class TrollBombEntity extends Entity implements TraceableEntity {

	/**
	 * Starting fuse length; with five stages in FUSE, fuseShown moves to the next stage every 10
	 * ticks.
	 */
	public static final int FUSE_TICKS = 50;
	/** Pixel positions of the fuse tip for each fuse stage. */
	public static final int[][] FUSE = {
		{0, 11, 0},
		{0, 12, 0},
		{1, 13, 0},
		{1, 14, 0},
		{2, 14, 0}
	};

	/**
	 * Strength handed to the vanilla explosion; the blast breaks no blocks itself, so BREAK_RADIUS
	 * alone decides what gets broken.
	 */
	private static final float POWER = 1.5f;
	/**
	 * Compared in squared form (2.25) against block centres; the plus-or-minus 2 block cube
	 * scanned in breakBlocks is wide enough to hold this sphere.
	 */
	private static final double BREAK_RADIUS = 1.5;
	/** Blocks at or above this blast resistance are left alone. */
	private static final float MAX_RESISTANCE = 600.0f;

	private static final WeightedList<ExplosionParticleInfo> PUFFS = WeightedList.builder()
		.add(new ExplosionParticleInfo(ParticleTypes.POOF, 0.5f, 1.0f))
		.add(new ExplosionParticleInfo(ParticleTypes.SMOKE, 1.0f, 1.0f))
		.build();

	/**
	 * Synced so the client knows the remaining ticks for the fuse-tip particles and the fuse
	 * stage.
	 */
	private static final EntityDataAccessor<Integer> DATA_FUSE = SynchedEntityData.defineId(TrollBombEntity.class, EntityDataSerializers.INT);

	/**
	 * May be null; getOwner resolves it against the current level when needed.
	 */
	private @Nullable EntityReference<LivingEntity> owner;

	public TrollBombEntity(EntityType<? extends TrollBombEntity> type, Level level) {
		super(type, level);
		blocksBuilding = true;
	}

	/**
	 * Position and yaw are set before addFreshEntity so the entity is spawned in place, and the
	 * fuse sound plays once at placement.
	 */
	public static TrollBombEntity place(ServerLevel level, Vec3 at, float yaw, @Nullable LivingEntity owner) {
		TrollBombEntity bomb = new TrollBombEntity(Tim.TROLL_BOMB, level);
		bomb.snapTo(at.x, at.y, at.z, yaw, 0f);
		bomb.owner = EntityReference.of(owner);
		level.addFreshEntity(bomb);
		level.playSound(null, at.x, at.y, at.z, TimSounds.BOMB_FUSE, SoundSource.HOSTILE, 1f, 1f);
		return bomb;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_FUSE, FUSE_TICKS);
	}

	public int getFuse() {
		return entityData.get(DATA_FUSE);
	}

	public void setFuse(int ticks) {
		entityData.set(DATA_FUSE, ticks);
	}

	@Override
	public @Nullable LivingEntity getOwner() {
		// May return null, which then becomes the attacker in the explosion's damage source.
		return EntityReference.getLivingEntity(owner, level());
	}

	@Override
	protected MovementEmission getMovementEmission() {
		return MovementEmission.NONE;
	}

	@Override
	public boolean isPickable() {
		// Lets players target and hit it (see hurtServer) until it is removed.
		return !isRemoved();
	}

	@Override
	protected double getDefaultGravity() {
		return 0.04;
	}

	@Override
	public MoveSimulationType getMoveSimulationType() {
		// Both sides run tick's movement, so the client predicts the arc between server updates.
		return MoveSimulationType.SERVER_AND_CLIENT;
	}

	@Override
	public void tick() {
		applyGravity();
		move(MoverType.SELF, getDeltaMovement());
		applyEffectsFromBlocks();

		// Air drag.
		setDeltaMovement(getDeltaMovement().scale(0.98));
		// On landing, horizontal speed is cut to 70%, and the vertical component is flipped and
		// halved.
		if (onGround()) {
			// Slow down and bounce back up a little on landing.
			setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
		}

		// Burn down the synced fuse.
		int fuse = getFuse() - 1;
		// Written on both sides, so the client's particles follow the countdown between syncs.
		entityData.set(DATA_FUSE, fuse);
		// Discarded on both sides, but only the server explodes; the early return skips fluid
		// handling and particles on the final tick.
		if (fuse <= 0) {
			this.discard();
			if (level() instanceof ServerLevel level){
				explode(level);
			}
			return;
		}

		this.updateFluidInteraction();

		if ( level().isClientSide()) {
			Vec3 tip = fuseTip(fuse);
			// Even ticks show a flame and odd ticks smoke, so the tip alternates every tick.
			if (fuse % 2 == 0) {
				level().addParticle(ParticleTypes.SMALL_FLAME, tip.x, tip.y, tip.z, 0, 0, 0);
			} else {
				level().addParticle(ParticleTypes.SMOKE, tip.x, tip.y, tip.z, 0, 0.01, 0);
			}
		}
	}

	/** Fuse stage shown for the remaining ticks, from 1 up to the number of stages. */
	public static int fuseShown(float fuse) {
		// Example: 50 ticks gives ceil(5) = 5, 23 gives ceil(2.3) = 3, and 1 gives ceil(0.1) = 1;
		// the clamp holds 0 or less at 1 and anything above 50 at 5.
		return Mth.clamp(Mth.ceil(FUSE.length * fuse / FUSE_TICKS), 1, FUSE.length);
	}

	/**
	 * World position of the lit end of the fuse.
	 * @param fuse remaining fuse ticks
	 */
	private Vec3 fuseTip(int fuse) {
		int[] t = FUSE[fuseShown(fuse) - 1];
		// Model pixels become blocks by dividing by 16, with +0.5 centring the tip in its pixel
		// and +1.2 lifting it above. The offset is turned by the negated yaw so it follows the
		// entity's facing.
		Vec3 local = new Vec3(
			(t[0] + 0.5) / 16,
			(t[1] + 1.2) / 16,
			(t[2] + 0.5) / 16
		).yRot(-this.getYRot() * Mth.DEG_TO_RAD);
		return this.position().add(local);
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
		// Only player-caused damage that is not an explosion is handled; anything else returns
		// false and the bomb is unaffected, since it has no health.
		if (!(source.getEntity() instanceof Player player) || source.is(DamageTypeTags.IS_EXPLOSION)) return false;
		// Push along the projectile's motion, or the player's look direction.
		Entity direct = source.getDirectEntity();
		// A direct entity other than the player means a projectile, so its motion sets the push
		// direction.
		var dir = (direct != null && direct != player)
			? direct.getDeltaMovement()
			: player.getLookAngle();
		dir = dir.multiply(1, 0, 1);
		// If the horizontal direction is near zero, for instance when looking straight down, it
		// pushes away from the player instead; if the two stand on the same spot, only the hop
		// remains.
		if (dir.lengthSqr() < 0.0001) dir = this.position().subtract(player.position()).multiply(1, 0, 1);
		dir = dir.lengthSqr() < 0.0001 ? Vec3.ZERO : dir.normalize();
		// Knock it away with a small hop.
		this.setDeltaMovement(dir.x * 0.5, 0.3, dir.z * 0.5);
		// Forces the new velocity out to clients right away.
		this.needsSync = true;
		level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 1f, 1.4f);
		return true;
	}

	/**
	 * Damage at a distance from the blast: 6 at the centre, 2 less per block, never below 0.
	 * @param d dist from centre
	 * @return damage done
	 */
	public static float damageAt(double d) {
		// Example: d = 1.5 gives 3, and at 3 blocks or more it gives 0.
		return (float) Math.max(0, 6 - 2 * d);
	}

	private static final ExplosionDamageCalculator PLAYERS_ONLY = new ExplosionDamageCalculator() {
		@Override
		public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
			// Only players within 3 blocks of the centre are hit, since damageAt is 0 from there
			// out.
			return entity instanceof Player && damageAt(Math.sqrt(entity.distanceToSqr(explosion.center()))) > 0;
		}

		@Override
		public float getKnockbackMultiplier(Entity entity) {
			return entity instanceof Player ? 0.7f : 0;
		}

		@Override
		public float getEntityDamageAmount(Explosion explosion, Entity entity, float exposure) {
			// Distance damage is scaled by how exposed the entity is to the blast.
			return damageAt(Math.sqrt(entity.distanceToSqr(explosion.center()))) * exposure;
		}
	};

	private void explode(ServerLevel level) {
		// Raise the blast centre slightly above the bomb.
		Vec3 centre = this.position().add(0, 0.25, 0);
		LivingEntity tim = getOwner();
		DamageSource source = level.damageSources().explosion(this, tim);
		// ExplosionInteraction.NONE and the false fire flag leave the world untouched, so any
		// block damage comes only from breakBlocks.
		level.explode(this, source, PLAYERS_ONLY, centre.x, centre.y, centre.z, POWER, false,
			Level.ExplosionInteraction.NONE, ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER,
			PUFFS, TimSounds.BOMB_EXPLODE);
		if (!level.getGameRules().get(GameRules.MOB_GRIEFING)) return;
		breakBlocks(level, centre);
	}

	/**
	 * Breaks the blocks within the break radius, dropping them as if mined with a
	 * silk touch netherite pickaxe.
	 */
	private void breakBlocks(ServerLevel level, Vec3 centre) {
		// This tool is used only to work out drops; it is never given to anyone.
		ItemStack tool = new ItemStack(Items.NETHERITE_PICKAXE);
		Holder<Enchantment> silk = level.registryAccess()
			.lookupOrThrow(Registries.ENCHANTMENT)
			.getOrThrow(Enchantments.SILK_TOUCH);
		tool.enchant(silk, 1);

		BlockPos c = BlockPos.containing(centre);
		List<BlockPos> hits = new ArrayList<>();
		for (BlockPos p : BlockPos.betweenClosed(c.offset(-2, -2, -2), c.offset(2, 2, 2))) {
			if (Vec3.atCenterOf(p).distanceToSqr(centre) <= BREAK_RADIUS * BREAK_RADIUS) {
				// Copied because betweenClosed yields one reused mutable position.
				hits.add(p.immutable());
			}
		}

		for (BlockPos p : hits) {
			BlockState state = level.getBlockState(p);
			if (!canBreak(level, p, state)) continue;
			// Blocks that would drop nothing are left in place.
			List<ItemStack> drops = Block.getDrops(state, level, p, null, this, tool);
			if (drops.isEmpty()) continue;
			// The block is removed without its normal drops, since the silk-touch drops are popped
			// just below.
			level.destroyBlock(p, false, this);
			for (ItemStack stack : drops) {
				Block.popResource(level, p, stack);
			}
		}
	}

	private static boolean canBreak(ServerLevel level, BlockPos pos, BlockState state) {
		// Skips unloaded or air blocks, any block holding a fluid (including waterlogged ones),
		// block entities, unbreakable blocks (negative destroy speed), blocks resisting 600 or
		// more, and point-of-interest blocks.
		return level.isLoaded(pos)
			&& !state.isAir()
			&& state.getFluidState().isEmpty()
			&& !state.hasBlockEntity()
			&& state.getDestroySpeed(level, pos) >= 0
			&& state.getBlock().getExplosionResistance() < MAX_RESISTANCE
			&& !PoiTypes.hasPoi(state);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		// Stored as a short; the full fuse of 50 fits.
		output.putShort("fuse", (short) getFuse());
		EntityReference.store(owner, output, "owner");
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		// A missing fuse entry restarts the fuse at full length.
		entityData.set(DATA_FUSE, (int) input.getShortOr("fuse", (short) FUSE_TICKS));
		owner = EntityReference.read(input, "owner");
	}
}
