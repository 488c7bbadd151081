package com.bravinor.tim;

import com.bravinor.tim.mixin.PlayerInfoPacketAccessor;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Owns Tim's visits: the daily roll, where he appears, following his player,
 * leaving, and his entry in the tab list.
 *
 * <p>Only one Tim exists at a time.</p>
 */
public final class TimManager {
	/** Stable profile id for the tab-list entry. */
	public static final UUID PROFILE_ID = UUID.fromString("7a4d1e67-0067-4c67-8067-71ff0d5e6767");

	private static final RandomSource RANDOM = RandomSource.create();

	private static TimConfig config = new TimConfig();
	private static @Nullable TimEntity current;
	private static boolean visiting;
	/** Game tick at which a rolled visit fires; {@code -1} means nothing pending. */
	private static long visitAt = -1L;
	/** Seconds Tim has been far from his target or in another dimension. */
	private static int awaySeconds;

	private TimManager() {
	}

	public static void init() {
		config = TimConfig.load();

		ServerTickEvents.END_SERVER_TICK.register(TimManager::tick);

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// startVisit broadcasts only to players already online, so a player who joins
			// mid-visit gets the tab entry here.
			if (visiting) {
				handler.send(addPacket());
			}
		});
		ServerLivingEntityEvents.AFTER_DEATH.register(TimManager::onDeath);
		ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, taken, blocked) -> {
			TimEntity tim = current;
			if (!(entity instanceof ServerPlayer p) || tim == null) {
				return;
			}
			if (tim.isTargeting(p)) {
				tim.onTargetHurt(p, source, taken);
			}
			// Only damage actually taken counts, so a fully blocked hit does not trigger the
			// dragon line.
			if (taken > 0.0F) {
				Entity attacker = source.getEntity();
				if (attacker instanceof EnderDragon dragon && tim.getVehicle() == dragon) {
					tim.dragonLine(TimLines.DRAGON_HIT);
				}
			}
		});
		// Lets hurtServer tell a tickle from a full swing.
		AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
			if (entity instanceof TimEntity tim) {
				tim.noteSwing(player.getAttackStrengthScale(0.5F));
			}
			return InteractionResult.PASS;
		});
		ServerEntityEvents.ENTITY_LOAD.register(TimManager::onLoad);
		EntitySleepEvents.START_SLEEPING.register((entity, pos) -> {
			TimEntity tim = current;
			if (entity instanceof ServerPlayer p && tim != null && tim.isTargeting(p)) {
				tim.heckle(p, TimLines.SLEEPING);
			}
		});

		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
			TimEntity tim = current;
			if (tim != null && tim.isTargeting(player)) {
				tim.noteBreak();
			}
		});
		ServerEntityEvents.ENTITY_UNLOAD.register(TimManager::onUnload);

		// These fields are static and would otherwise carry into the next server started in the
		// same process.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			if (current != null && current.level() instanceof ServerLevel level) {
				// Leave no stolen block behind when the server stops.
				current.putBackCarried(level);
				current.discard();
			}
			current = null;
			visiting = false;
			visitAt = -1L;
			skipDragon = null;
			SHOTS.clear();
			PILLARS.clear();
		});
	}

	public static @Nullable TimEntity current() {
		return current;
	}

	public static TimConfig config() {
		return config;
	}

	private static int visitTicks() {
		// The visit length is at least 600 ticks, which is 30 seconds at 20 ticks per second. A
		// setting of 0.2 minutes (240 ticks) still gives 600.
		return Math.max(600, (int) (config.visitMinutes * 60.0 * 20.0));
	}

	/** Changes the visit length and saves it; a visit in progress is shifted by the difference. */
	public static void setVisitMinutes(double minutes) {
		int before = visitTicks();
		config.visitMinutes = minutes;
		config.save();
		if (current != null) {
			// The remaining time moves by the change in visit length, floored at 1 tick. For
			// example, going from 10 to 5 minutes (12000 to 6000 ticks) leaves a Tim with 8000
			// ticks left with 2000.
			current.setVisitTicks(Math.max(1, current.visitTicksLeft() + visitTicks() - before));
		}
	}

	private static void tick(MinecraftServer server) {
		// Chunk unload removes Tim like any entity: follow his target instead
		// of counting it as a departure.
		if (current != null && current.isRemoved()) {
			TimEntity old = current;
			current = null;
			ServerPlayer target = old.getRemovalReason() == Entity.RemovalReason.UNLOADED_TO_CHUNK
					? old.targetPlayer(server) : null;
			// Only a chunk unload hands Tim on to his target. Any other removal, or a failed
			// hand-off, ends the visit. bringTo also returns true when it has ended the visit
			// itself.
			if (target == null || !bringTo(old, target)) {
				endVisit(server, old.wasChasedOff());
			}
		}

		if (server.getTickCount() % 20 == 0) {
			rideDragons(server);
			keepUp(server);
		}

		watchShots();

		// Roll once per Overworld day, unless a cooldown is running.
		long day = server.overworld().getOverworldClockTime() / 24000L;
		if (day != TimWorldData.lastRolledDay) {
			// The day is only marked rolled once the cooldown is over. A roll skipped during the
			// cooldown happens on the first tick after it ends, even mid-day.
			if (cooldownTicks(server) == 0) {
				TimWorldData.lastRolledDay = day;
				TimWorldData.markDirty();
				roll(server);
			}
		}

		// A due visit lands as soon as someone can take him; otherwise retry
		// in 30 seconds.
		if (visitAt >= 0 && server.getTickCount() >= visitAt) {
			ServerPlayer p = current == null ? pickPlayer(server) : null;
			// A Tim who arrived some other way, by adoption or a dragon, cancels the pending
			// visit.
			if (current != null) {
				visitAt = -1;
			} else if (p != null && summon(p, false)) {
				visitAt = -1;
			} else {
				visitAt = server.getTickCount() + 600;
			}
		}
	}

	/**
	 * Rolls the dice. Below the chance a visit is scheduled to land after a
	 * random delay; above it nothing is scheduled.
	 *
	 * @return the rolled value
	 */
	public static double roll(MinecraftServer server) {
		double r = RANDOM.nextDouble();
		if (r < config.chancePerDay) {
			int maxDelay = Math.max(1, (int) (config.maxDelayMinutes * 60.0 * 20.0));
			// A visit lands at least 200 ticks (10 s) after the roll, plus up to maxDelay - 1 more
			// ticks. For example, maxDelayMinutes 30 gives up to 36000 extra ticks.
			visitAt = server.getTickCount() + 200 + RANDOM.nextInt(maxDelay);
		} else {
			visitAt = -1;
		}
		return r;
	}

	public static double chancePerDay() {
		return config.chancePerDay;
	}

	/** Game ticks until a rolled visit fires, or -1 if none is scheduled. */
	public static long ticksUntilVisit(MinecraftServer server) {
		return visitAt < 0 ? -1 : Math.max(0, visitAt - server.getTickCount());
	}

	/** Game ticks left on the post-visit cooldown (keyed to Overworld clock time). */
	public static long cooldownTicks(MinecraftServer server) {
		if (TimWorldData.cooldownUntil < 0) {
			return 0;
		}
		long now = server.overworld().getOverworldClockTime();
		// Never trust a cooldown longer than the configured ceiling from now.
		long longest = (long) (Math.max(config.cooldownDays, config.chasedOffCooldownDays) * 24000.0);
		if (TimWorldData.cooldownUntil - now > longest) {
			TimWorldData.cooldownUntil = now + longest;
			TimWorldData.markDirty();
		}
		return Math.max(0, TimWorldData.cooldownUntil - now);
	}

	private static void startCooldown(MinecraftServer server, boolean chasedOff) {
		double days = chasedOff ? config.chasedOffCooldownDays : config.cooldownDays;
		long until = server.overworld().getOverworldClockTime() + (long) (days * 24000.0);
		// A cooldown only ever extends. A later, shorter one never cuts a running chased-off
		// cooldown.
		if (until > TimWorldData.cooldownUntil) {
			TimWorldData.cooldownUntil = until;
			TimWorldData.markDirty();
		}
		// Starting a cooldown also drops any visit already scheduled.
		visitAt = -1;
	}

	private static @Nullable ServerPlayer pickPlayer(MinecraftServer server) {
		List<ServerPlayer> ok = new ArrayList<>();
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			if (p.isAlive() && !p.isSpectator()) {
				ok.add(p);
			}
		}
		// Returns null when no living, non-spectator player is online.
		return ok.isEmpty() ? null : ok.get(RANDOM.nextInt(ok.size()));
	}

	/** Long-distance tracking: Tim follows his player around or goes home. */
	private static void keepUp(MinecraftServer server) {
		TimEntity tim = current;
		if (tim == null || tim.isBusy()) {
			// Absent or busy: don't move him.
			awaySeconds = 0;
			return;
		}
		ServerPlayer target = tim.targetPlayer(server);
		if (target == null) {
			awaySeconds = 0;
			// No target: leave if no player is near.
			if (!hasPlayerNear(tim, 112.0)) {
				leave(tim);
			}
			return;
		}
		boolean otherLevel = target.level() != tim.level();
		// Within 64 blocks in the same level counts as keeping up.
		if (!otherLevel && tim.distanceToSqr(target) < 64.0 * 64.0) {
			awaySeconds = 0;
			return;
		}
		// keepUp runs once every 20 ticks, so each call counts one second.
		awaySeconds++;
		// In another dimension, give the player 5 seconds before bringing
		// him along; in the same one, let him catch up on his own.
		boolean caught = otherLevel
				? awaySeconds >= 5 && bringTo(tim, target)
				: tim.catchUp((ServerLevel) tim.level(), target);
		if (caught) {
			awaySeconds = 0;
		} else if (awaySeconds > 120) {
			// Still not caught up after two minutes: go home.
			leave(tim);
		}
	}

	/**
	 * Replaces {@code old} with a fresh Tim behind {@code target}, carrying over
	 * his state and any stolen block. Used for cross-dimension following and
	 * chunk unloads. Returns false when no spot is found or the entity can't
	 * be created.
	 */
	private static boolean bringTo(TimEntity old, ServerPlayer target) {
		ServerLevel level = target.level();
		Vec3 at = behind(level, target);
		if (at == null) {
			return false;
		}
		TimEntity tim = Tim.TIM.create(level, EntitySpawnReason.EVENT);
		if (tim == null) {
			return false;
		}
		BlockState lost = null;
		if (!old.isRemoved() && old.level() instanceof ServerLevel oldLevel) {
			old.putBackCarried(oldLevel);   // place the stolen block where it was lifted
			old.poof(oldLevel);
			old.discard();              // the new Tim takes over
		} else {
			lost = old.getCarried();        // old Tim is gone: the new one puts the block back
		}
		tim.carryOver(old);
		float yaw = yawTowards(at, target.position());
		tim.snapTo(at.x, at.y, at.z, yaw, 0.0F);
		tim.setYHeadRot(yaw);
		current = tim;
		// The visit is ended here and true is returned, so the caller does not also end it.
		if (!level.addFreshEntity(tim)) {
			current = null;
			endVisit(level.getServer(), old.wasChasedOff());
			return true;
		}
		// A block carried by a Tim who is already gone is placed by the new one, and only once he
		// is in the level.
		if (lost != null) {
			tim.setCarriedForDisplay(lost);
			tim.putBackCarried(level);
		}
		tim.poof(level);
		tim.say(TimLines.pick(TimLines.CATCH_UP, RANDOM));
		return true;
	}

	/** Yaw that points from {@code from} toward {@code to}, in vanilla's convention. */
	public static float yawTowards(Vec3 from, Vec3 to) {
		// atan2 measures from +X, while yaw 0 faces +Z, hence the 90° offset. A target straight
		// along +Z gives atan2 = 90°, so the yaw is 0.
		return (float) (Mth.atan2(to.z - from.z, to.x - from.x) * Mth.RAD_TO_DEG) - 90.0F;
	}

	private static boolean hasPlayerNear(Entity e, double range) {
		for (ServerPlayer p : ((ServerLevel) e.level()).players()) {
			// Squared distances avoid a square root. Only players in the entity's own level are
			// considered.
			if (!p.isSpectator() && p.distanceToSqr(e) < range * range) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Summons Tim near {@code player} if no Tim is around. {@code close} puts
	 * him 4–8 blocks away (or right where the player stands); otherwise he
	 * arrives 24–40 blocks out.
	 *
	 * @return whether Tim appeared
	 */
	public static boolean summon(ServerPlayer player, boolean close) {
		// A removed Tim not yet cleared by the tick leaves first: his block goes back, his visit ends.
		if (current != null && current.isRemoved()) {
			leave(current);
		}
		if (current != null) {
			return false;
		}
		ServerLevel level = player.level();
		Vec3 at = close ? findSpot(level, player, 4, 8) : arrivalSpot(level, player);
		if (at == null && close) {
			// A close summon falls back to the player's own position.
			at = player.position();
		}
		if (at == null) {
			return false;
		}
		TimEntity tim = Tim.TIM.create(level, EntitySpawnReason.EVENT);
		if (tim == null) {
			return false;
		}
		float yaw = yawTowards(at, player.position());
		tim.snapTo(at.x, at.y, at.z, yaw, 0.0F);
		tim.setYHeadRot(yaw);
		tim.setGear(TimEntity.rollGear(RANDOM));
		tim.setVisitTicks(visitTicks());
		tim.setPosterVisit(rollPosterVisit());
		tim.setBombVisit(rollBombVisit());
		current = tim;
		if (!level.addFreshEntity(tim)) {
			current = null;
			return false;
		}
		startVisit(level.getServer());
		return true;
	}

	/**
	 * A standable spot 24–40 blocks from {@code player}, preferably out of
	 * their sight.
	 */
	public static @Nullable Vec3 arrivalSpot(ServerLevel level, ServerPlayer player) {
		return findSpot(level, player, 24, 40);
	}

	/**
	 * A standable spot at a flat distance between {@code minDist} and
	 * {@code maxDist} from the player. Prefers hidden spots, then spots behind
	 * the player; for short distances the first standable spot is taken.
	 * Returns null when nothing in range is loaded and standable.
	 */
	private static @Nullable Vec3 findSpot(ServerLevel level, ServerPlayer player, int minDist, int maxDist) {
		Vec3 best = null;
		// Starting at -1 lets the first standable spot become best, even one in front of the
		// player.
		int bestScore = -1;
		Vec3 look = player.getViewVector(1.0F).multiply(1.0, 0.0, 1.0).normalize();
		for (int i = 0; i < 64; i++) {
			double a = RANDOM.nextDouble() * Math.PI * 2.0;
			double d = minDist + RANDOM.nextDouble() * (maxDist - minDist);
			int x = Mth.floor(player.getX() + Math.cos(a) * d);
			int z = Mth.floor(player.getZ() + Math.sin(a) * d);
			// The distance is measured again from the block centre after flooring. Centres that
			// fall outside the range are skipped.
			double flat = Math.sqrt(Mth.square(x + 0.5 - player.getX()) + Mth.square(z + 0.5 - player.getZ()));
			if (flat < minDist || flat > maxDist) {
				continue;
			}
			// Scans from 6 above down to 8 below. The break below means each column offers only
			// its highest standable spot.
			for (int dy = 6; dy >= -8; dy--) {
				BlockPos pos = new BlockPos(x, player.getBlockY() + dy, z);
				if (!level.isLoaded(pos) || !standable(level, pos)) {
					continue;
				}
				Vec3 v = new Vec3(x + 0.5, pos.getY(), z + 0.5);
				// 2 hidden, 1 visible but behind the player, 0 in front.
				int score;
				if (!canSee(level, player, v)) {
					score = 2;
				} else {
					Vec3 dir = v.subtract(player.position()).multiply(1.0, 0.0, 1.0).normalize();
					// A dot product below -0.2 means more than about 102° away from where the
					// player is looking.
					score = look.dot(dir) < -0.2 ? 1 : 0;
				}
				// Hidden spots are taken at once. For close summons (minDist below 10), any
				// standable spot is taken at once, since score is never negative.
				if (score == 2 || (minDist < 10 && score >= 0)) {
					return v;
				}
				if (score > bestScore) {
					bestScore = score;
					best = v;
				}
				break;
			}
		}
		return best;
	}

	/**
	 * Standable spot behind the player, 4–8 blocks away; after 40 tries any
	 * direction 2–5 blocks away. Prefers a spot the player can see, falling
	 * back to a hidden one behind them.
	 */
	public static @Nullable Vec3 behind(ServerLevel level, ServerPlayer player) {
		Vec3 back = player.getViewVector(1.0F).multiply(-1.0, 0.0, -1.0);
		// Looking straight up or down leaves almost no horizontal view, so the direction comes
		// from yaw alone.
		if (back.lengthSqr() < 1.0E-4) {
			back = Vec3.directionFromRotation(0.0F, player.getYRot()).reverse();
		}
		double base = Math.atan2(back.z, back.x);

		Vec3 fallback = null;
		for (int i = 0; i < 64; i++) {
			double spread = i < 40 ? 1.8 : Math.PI * 2.0;   // about ±52°, then any direction
			double a = base + (RANDOM.nextDouble() - 0.5) * spread;
			double d = i < 40 ? 4.0 + RANDOM.nextDouble() * 4.0 : 2.0 + RANDOM.nextDouble() * 3.0;
			Vec3 v = ground(level, player.getX() + Math.cos(a) * d, player.getBlockY(), player.getZ() + Math.sin(a) * d);
			if (v == null) {
				continue;
			}
			if (canSee(level, player, v)) {
				return v;
			}
			// The fallback only comes from the first 40 tries, so a hidden spot is always behind
			// the player.
			if (fallback == null && i < 40) {
				fallback = v;
			}
		}
		return fallback;
	}

	/**
	 * A standable spot dead ahead in the player's view. The distance scales
	 * with how far the gaze is below the horizon, so the spot lands on the
	 * ground they are looking at. Returns null when nothing suitable is in
	 * view.
	 */
	public static @Nullable Vec3 inView(ServerLevel level, ServerPlayer player) {
		Vec3 flat = player.getViewVector(1.0F).multiply(1.0, 0.0, 1.0);
		if (flat.lengthSqr() < 1.0E-4) {
			flat = Vec3.directionFromRotation(0.0F, player.getYRot());
		}
		flat = flat.normalize();
		float pitch = player.getXRot();
		// Positive pitch means looking down. 20° gives 0.92 / 0.364, about 2.5 blocks. 45° gives
		// 0.92, clamped up to 2.2. At 12° or less the distance is a flat 3.2.
		double dist = pitch > 12.0F ? Mth.clamp(0.92 / Math.tan(pitch * Mth.DEG_TO_RAD), 2.2, 4.5) : 3.2;
		for (double extra : new double[] { 0.0, 0.8, -0.6, 1.6, 2.4 }) {
			// Offsets never bring the distance under 1.8 blocks.
			double d = Math.max(1.8, dist + extra);
			Vec3 v = ground(level, player.getX() + flat.x * d, player.getBlockY(), player.getZ() + flat.z * d);
			if (v != null && canSee(level, player, v)) {
				return v;
			}
		}
		return null;
	}

	/** Nearest standable floor within a few blocks of the given column, or null. */
	public static @Nullable Vec3 ground(ServerLevel level, double x, int y, double z) {
		int bx = Mth.floor(x);
		int bz = Mth.floor(z);
		// Tries 3 above down to 4 below and returns the highest standable block.
		for (int dy = 3; dy >= -4; dy--) {
			BlockPos pos = new BlockPos(bx, y + dy, bz);
			if (level.isLoaded(pos) && standable(level, pos)) {
				return new Vec3(bx + 0.5, pos.getY(), bz + 0.5);
			}
		}
		return null;
	}

	/** {@link #ground(ServerLevel, double, int, double)} at an existing position. */
	public static @Nullable Vec3 ground(ServerLevel level, Vec3 at) {
		return ground(level, at.x, Mth.floor(at.y), at.z);
	}

	/** Sturdy top face below, no fluid at feet or head, and room for Tim's box. */
	public static boolean standable(ServerLevel level, BlockPos pos) {
		BlockPos below = pos.below();
		return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
				&& level.getFluidState(pos).isEmpty()
				&& level.getFluidState(pos.above()).isEmpty()
				// Check Tim's whole box, not just a point.
				&& level.noCollision(Tim.TIM.getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5));
	}

	/**
	 * Whether the player would see something standing at {@code feet}. Raytraces
	 * from the player's eyes to a body-height and a head-height point, so even a
	 * sliver of the body around a one-block obstruction counts as seen. One
	 * unobstructed ray to either height is enough.
	 */
	public static boolean canSee(ServerLevel level, ServerPlayer player, Vec3 feet) {
		Vec3 eye = player.getEyePosition();
		for (double h : new double[] { 0.3, 1.2 }) {
			HitResult hit = level.clip(new ClipContext(
					eye, feet.add(0.0, h, 0.0),
					ClipContext.Block.VISUAL,
					ClipContext.Fluid.NONE, player));
			// A miss means nothing visual blocked the ray.
			if (hit.getType() == HitResult.Type.MISS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes an existing Tim the current one and starts a visit: gives him gear
	 * if he has none, a visit length and this visit's rolls.
	 *
	 * @return whether he was adopted
	 */
	public static boolean adopt(TimEntity tim) {
		// Adopting the current Tim again changes nothing and reports success.
		if (current == tim) {
			return true;
		}
		// A removed current Tim may be replaced. A live one blocks adoption.
		if (current != null && !current.isRemoved()) {
			return false;
		}
		current = tim;
		// A gear of 0 is treated as none. Existing gear is kept.
		if (tim.getGear() == 0) {
			tim.setGear(TimEntity.rollGear(RANDOM));
		}
		tim.setVisitTicks(visitTicks());
		tim.setPosterVisit(rollPosterVisit());
		tim.setBombVisit(rollBombVisit());
		startVisit(((ServerLevel) tim.level()).getServer());
		return true;
	}

	/** Whether a fresh Tim gets a bomb visit. */
	public static boolean rollBombVisit() {
		return RANDOM.nextDouble() < config.bombChancePerVisit;
	}

	/** Whether a fresh Tim gets a poster visit. */
	public static boolean rollPosterVisit() {
		return RANDOM.nextDouble() < config.posterChancePerVisit;
	}

	/** Sends Tim away: puts back the stolen block, poofs him and ends the visit. */
	public static void leave(TimEntity tim) {
		if (tim.level() instanceof ServerLevel level) {
			// The block is put back even if Tim is already removed.
			tim.putBackCarried(level);          // the block returns before the poof
			if (!tim.isRemoved()) {
				tim.poof(level);
				tim.discard();
			}
			// Only the current Tim ends the visit. Any other Tim is just removed.
			if (tim == current) {
				current = null;
				endVisit(level.getServer(), tim.wasChasedOff());
			}
		}
	}

	/** Makes Tim leave now; a dragon he was riding is not boarded again. */
	public static boolean dismiss() {
		TimEntity tim = current;
		if (tim == null) {
			return false;
		}
		if (tim.getVehicle() instanceof EnderDragon dragon) {
			// Only the most recently dismissed dragon is remembered.
			skipDragon = dragon.getUUID();
		}
		tim.say(TimLines.pick(TimLines.IDLE, RANDOM));
		leave(tim);
		return true;
	}

	private static void startVisit(MinecraftServer server) {
		// Guarded by visiting, so the join message and tab entry are sent once per visit even when
		// called again.
		if (visiting) {
			return;
		}
		visiting = true;
		server.getPlayerList().broadcastSystemMessage(
				Component.translatable("multiplayer.player.joined", "Tim").withStyle(ChatFormatting.YELLOW),
				false);
		server.getPlayerList().broadcastAll(addPacket());
	}

	private static void endVisit(MinecraftServer server, boolean chasedOff) {
		// Likewise, the leave message and cooldown happen once. Ending with no visit running
		// starts no cooldown.
		if (!visiting) {
			return;
		}
		visiting = false;
		startCooldown(server, chasedOff);
		server.getPlayerList().broadcastSystemMessage(
				Component.translatable("multiplayer.player.left", "Tim").withStyle(ChatFormatting.YELLOW),
				false);
		server.getPlayerList().broadcastAll(new ClientboundPlayerInfoRemovePacket(List.of(PROFILE_ID)));
	}

	private static ClientboundPlayerInfoUpdatePacket addPacket() {
		var packet = new ClientboundPlayerInfoUpdatePacket(
				EnumSet.of(
						ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
						ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED,
						ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LATENCY,
						ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE),
				// Built empty; Tim's entry, which has no real player behind it,
				// is set through the accessor below.
				List.of());
		((PlayerInfoPacketAccessor) (Object) packet).tim$setEntries(List.of(
				new ClientboundPlayerInfoUpdatePacket.Entry(
						PROFILE_ID, new GameProfile(PROFILE_ID, "Tim"), true, 67, GameType.SURVIVAL, null, true, 0, null)));
		return packet;
	}

	/** Sends {@code line} as a chat message from Tim to each of {@code to}. */
	public static void chat(Collection<ServerPlayer> to, String line) {
		Component message = Component.translatable("chat.type.text", "Tim", line);
		for (ServerPlayer p : to) {
			p.sendSystemMessage(message);
		}
	}

	/** Heckles a player who died near Tim, his target, or anyone while he rides a dragon. */
	private static void onDeath(LivingEntity entity, DamageSource source) {
		TimEntity tim = current;
		// The same-level check is needed before comparing distances.
		if (!(entity instanceof ServerPlayer dead) || tim == null || tim.isRemoved() || tim.level() != dead.level()) {
			return;
		}
		boolean dragon = tim.isDragonRider();
		if (!dragon && !tim.isTargeting(dead) && tim.distanceToSqr(dead) > 64.0 * 64.0) {
			return;
		}
		if (dragon) {
			tim.dragonLine(source.is(DamageTypes.FELL_OUT_OF_WORLD) ? TimLines.DRAGON_VOID
					: TimLines.pick(TimLines.DEATH, RANDOM), true);
			tim.playSound(TimSounds.HECKLE, 4.0F, 1.0F);
			return;
		}
		String line = TimLines.pick(TimLines.DEATH, RANDOM);
		// The dead player and everyone within 24 blocks of them hear it.
		List<ServerPlayer> to = new ArrayList<>();
		to.add(dead);
		for (ServerPlayer p : dead.level().players()) {
			if (p != dead && p.distanceToSqr(dead) < 24.0 * 24.0) {
				to.add(p);
			}
		}
		// When Tim walks over to heckle, that call delivers the line, so nothing is sent here.
		if (tim.walkUpToHeckle(dead, line, to)) {
			return;
		}
		tim.showLine(line);
		chat(to, line);
		tim.playSound(TimSounds.HECKLE, 1.5F, 1.0F);
		tim.afterDeathLine(dead, 40);
	}

	/**
	 * Per player: consecutive blocks placed under their own feet, and the tick
	 * of the last one. Three in a row with an End crystal above earns a
	 * "Boring..." from a dragon-riding Tim.
	 */
	private static final Map<UUID, int[]> PILLARS = new HashMap<>();

	public static void notePlace(ServerPlayer player, BlockPos pos) {
		TimEntity tim = current;
		if (tim == null) {
			return;
		}
		if (tim.isTargeting(player)) {
			tim.notePlace(pos);
		}
		if (tim.getVehicle() instanceof EnderDragon && tim.level() == player.level()) {
			notePillar(tim, player, pos);
		}
	}

	private static void notePillar(TimEntity tim, ServerPlayer player, BlockPos pos) {
		AABB box = player.getBoundingBox();
		double top = pos.getY() + 1.0;
		// Only a block right under the player's feet counts: inside their
		// footprint, its top at most 1.6 below them.
		boolean underFeet = pos.getX() + 1 > box.minX && pos.getX() < box.maxX
				&& pos.getZ() + 1 > box.minZ && pos.getZ() < box.maxZ
				&& top <= box.minY + 0.01 && top >= box.minY - 1.6;
		if (!underFeet) {
			return;
		}
		int now = player.level().getServer().getTickCount();
		// A new entry starts at count 0 with the current tick.
		int[] run = PILLARS.computeIfAbsent(player.getUUID(), id -> new int[] { 0, now });
		// 60 ticks is 3 seconds.
		if (now - run[1] > 60) {
			run[0] = 0;     // gap longer than 3s breaks the pillar
		}
		run[1] = now;
		// Fires on the third block in a row.
		if (++run[0] < 3) {
			return;
		}
		// A pillar only counts with an End crystal somewhere above it.
		var above = new AABB(pos.getX() - 10, pos.getY() - 2, pos.getZ() - 10,
				pos.getX() + 11, pos.getY() + 48, pos.getZ() + 11);
		if (!player.level().getEntitiesOfClass(EndCrystal.class, above).isEmpty()
				&& tim.dragonLine(TimLines.DRAGON_PILLAR)) {
			// Push the count far negative so this pillar doesn't trigger again.
			run[0] = Integer.MIN_VALUE / 2;
		}
	}

	/** Player arrows being watched while Tim rides a dragon. */
	private static final List<Shot> SHOTS = new ArrayList<>();

	private static final class Shot {
		final AbstractArrow arrow;
		final double startGap;
		double closest;
		@Nullable Vec3 lastMove;
		int age;

		Shot(AbstractArrow arrow, double startGap) {
			this.arrow = arrow;
			this.startGap = startGap;
			this.closest = startGap;
		}
	}

	private static double gap(EnderDragon dragon, Entity e) {
		// Distance from the arrow to the dragon's box, which is 0 inside it.
		return Math.sqrt(dragon.getBoundingBox().distanceToSqr(e.position()));
	}

	/**
	 * Starts watching an arrow shot by a player in Tim's level while he rides
	 * a dragon, so a near miss can be mocked.
	 */
	private static void onLoad(Entity entity, ServerLevel level) {
		TimEntity tim = current;
		if (entity instanceof AbstractArrow arrow
				&& arrow.getOwner() instanceof ServerPlayer
				&& tim != null && tim.level() == level) {
			// At most 64 arrows are watched at once.
			if (tim.getVehicle() instanceof EnderDragon dragon && SHOTS.size() < 64) {
				SHOTS.add(new Shot(arrow, gap(dragon, arrow)));
			}
		}
	}

	/**
	 * Judges each watched arrow when it stops, falls into the void or flies
	 * far past the dragon: one that came close after starting farther away is
	 * a near miss.
	 */
	private static void watchShots() {
		if (SHOTS.isEmpty()) {
			return;
		}
		TimEntity tim = current;
		EnderDragon dragon = tim != null && tim.getVehicle() instanceof EnderDragon d && d.dragonDeathTime == 0 ? d : null;
		Iterator<Shot> it = SHOTS.iterator();
		while (it.hasNext()) {
			Shot shot = it.next();
			AbstractArrow arrow = shot.arrow;
			// Without a living dragon under Tim, every watched arrow is dropped. Each arrow is
			// also dropped after 200 ticks (10 s).
			if (dragon == null || arrow.level() != dragon.level() || ++shot.age > 200) {
				it.remove();
				continue;
			}
			// An arrow below the level floor is still judged.
			boolean fell = arrow.getY() < arrow.level().getMinY();
			if (arrow.isRemoved() && !fell) {
				it.remove();    // gone before it could be judged
				continue;
			}
			// Reversed motion means it bounced off something: not a miss.
			Vec3 move = arrow.getDeltaMovement();
			if (shot.lastMove != null && move.dot(shot.lastMove) < 0.0) {
				it.remove();
				continue;
			}
			shot.lastMove = move;
			double gap = gap(dragon, arrow);
			shot.closest = Math.min(shot.closest, gap);
			boolean landed = move.lengthSqr() < 1.0E-7;     // stuck in something
			// An arrow counts as flown past once it came within 6 blocks and is now 12 farther
			// than its closest.
			if (landed || fell || (shot.closest < 6.0 && gap > shot.closest + 12.0)) {
				it.remove();
				// A near miss must come within 6 blocks and close at least 3 from its start.
				// Starting at 20 and reaching 4 is mocked. Starting at 5 and reaching 4 is not.
				if (shot.closest < 6.0 && shot.startGap - shot.closest > 3.0) {
					// tim is non-null here because a dragon was only found through him.
					tim.dragonLine(TimLines.DRAGON_MISSED);
				}
			}
		}
	}

	/** Heckles the target when everything they fished up is junk. */
	public static void onFished(ServerPlayer player, Collection<ItemStack> items) {
		TimEntity tim = current;
		// An empty catch is not heckled. Every item must be junk.
		if (tim == null || !tim.isTargeting(player) || items.isEmpty()) {
			return;
		}
		for (ItemStack stack : items) {
			if (!isJunk(stack)) {
				return;
			}
		}
		tim.heckle(player, TimLines.JUNK);
	}

	private static boolean isJunk(ItemStack stack) {
		return !stack.is(ItemTags.FISHES) && !stack.isEnchanted() && !stack.is(Items.NAME_TAG)
				&& !stack.is(Items.SADDLE) && !stack.is(Items.NAUTILUS_SHELL) && !stack.is(Items.ENCHANTED_BOOK);
	}

	private static void onUnload(Entity entity, ServerLevel level) {
		TimEntity tim = current;
		// Only a crystal removed as killed counts, not one unloaded with its chunk.
		if (entity instanceof EndCrystal && entity.getRemovalReason() == Entity.RemovalReason.KILLED
				&& tim != null && tim.getVehicle() instanceof EnderDragon && tim.level() == level) {
			tim.dragonLine(TimLines.CRYSTAL);
		}
	}

	/**
	 * A dragon Tim was dismissed from. Kept out of the mount sweep so he isn't
	 * put straight back on.
	 */
	private static @Nullable UUID skipDragon;

	/**
	 * Puts Tim on the first living ender dragon with a player near it, unless
	 * he already rides one.
	 */
	private static void rideDragons(MinecraftServer server) {
		// Nothing is done while Tim already rides a dragon. Otherwise a Tim on foot is replaced by
		// the rider.
		if (current != null && current.isDragonRider()) {
			return;
		}
		for (ServerLevel level : server.getAllLevels()) {
			for (EnderDragon dragon : level.getDragons()) {
				// A dragon with a nonzero death time is skipped.
				if (dragon.isAlive() && dragon.dragonDeathTime == 0 && !dragon.getUUID().equals(skipDragon)
						&& hasPlayerNear(dragon, MOUNT_RANGE)) {
					mountDragon(level, dragon);
					return;
				}
			}
		}
	}

	/** How close a player must be to a dragon for Tim to board it. */
	private static final double MOUNT_RANGE = 160.0;

	private static void mountDragon(ServerLevel level, EnderDragon dragon) {
		TimEntity old = current;
		if (old != null && old.level() instanceof ServerLevel oldLevel) {
			old.putBackCarried(oldLevel);
			old.poof(oldLevel);
			old.discard();
		}
		// Clearing the slot here leaves no Tim current if creation fails.
		current = null;     // the one Tim: free the slot for the rider
		TimEntity tim = Tim.TIM.create(level, EntitySpawnReason.EVENT);
		if (tim == null) {
			// endVisit does nothing when no visit was running.
			endVisit(level.getServer(), false);
			return;
		}
		tim.snapTo(dragon.getX(), dragon.getY() + 3.0, dragon.getZ(), dragon.getYRot(), 0.0F);
		current = tim;
		if (!level.addFreshEntity(tim)) {
			current = null;
			endVisit(level.getServer(), false);
			return;
		}
		tim.mountDragon(dragon);
		// During an ongoing visit this does nothing, so a swapped-in rider sends no second join
		// message.
		startVisit(level.getServer());
		tim.dragonLine(TimLines.MOUNT, true);
	}
}
