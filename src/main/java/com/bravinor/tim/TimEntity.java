package com.bravinor.tim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.PositionAndRotation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.boss.enderdragon.DragonFlightHistory;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.EndSpikeFeature;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Tim: a visiting NPC who follows a player around, talks, plays pranks
 * (moving blocks, hanging posters, grabbing dropped items, leaving a bomb),
 * runs off when hit enough and can ride the Ender Dragon.
 */
public class TimEntity extends PathfinderMob {
    /** Gear bitmask: cool glasses. */
    public static final byte GLASSES = 1;
    /** Gear bitmask: crocs. */
    public static final byte CROCS = 2;
    /** Gear bitmask: microphone. */
    public static final byte MIC = 4;
    /** All three pieces. */
    public static final byte ALL_GEAR = GLASSES | CROCS | MIC;

    /** Synced pose: regular, ambling around. */
    public static final byte POSE_NORMAL = 0;
    /** Synced pose: creeping up on someone who is looking away. */
    public static final byte POSE_CREEP = 1;
    /** Synced pose: fleeing. */
    public static final byte POSE_FLEE = 2;
    /** Synced pose: cheering (bomb, dragon). */
    public static final byte POSE_CHEER = 3;

    /** Synced gear bitmask. */
    private static final EntityDataAccessor<Byte> DATA_GEAR =
            SynchedEntityData.defineId(TimEntity.class, EntityDataSerializers.BYTE);
    /** Synced pose. */
    private static final EntityDataAccessor<Byte> DATA_POSE =
            SynchedEntityData.defineId(TimEntity.class, EntityDataSerializers.BYTE);
    /** Synced speech line ("" when quiet). */
    private static final EntityDataAccessor<String> DATA_LINE =
            SynchedEntityData.defineId(TimEntity.class, EntityDataSerializers.STRING);
    /** Synced block he is carrying, or empty. */
    private static final EntityDataAccessor<Optional<BlockState>> DATA_CARRIED =
            SynchedEntityData.defineId(TimEntity.class, EntityDataSerializers.OPTIONAL_BLOCK_STATE);
    /** Synced: he is holding a bomb. */
    private static final EntityDataAccessor<Boolean> DATA_BOMB =
            SynchedEntityData.defineId(TimEntity.class, EntityDataSerializers.BOOLEAN);

    /** Hits within the reset window before Tim runs for it. */
    private static final int HITS_TO_FLEE = 5;
    /** Ticks of quiet before the hit counter resets. */
    private static final int HIT_RESET_TICKS = 600;
    /** Minimum ticks between counted hits, so one swing's cleave is a single blow. */
    private static final int HIT_GAP_TICKS = 10;
    /** Ticks between heckles. */
    private static final int HECKLE_GAP_TICKS = 600;
    /** Ticks something stays yoinked before Tim eats or stashes it. */
    private static final int YOINK_KEEP_TICKS = 1_200;

    /** Range (blocks) within which his lines reach players in chat. */
    private static final double CHAT_RANGE = 48.0;
    /** Range (blocks) within which he spots a player. */
    private static final double SPOT_RANGE = 32.0;
    /** Range (blocks) within which he spreads {@code MobEffects.UNLUCK}. */
    private static final double BAD_LUCK_RANGE = 16.0;

    /** Chance an arrow is dodged. */
    private static final float ARROW_DODGE_CHANCE = 2f / 3f;
    /** Minimum ticks between dragon lines. */
    private static final int DRAGON_LINE_GAP = 200;
    /** How long ({@value} ticks) a picked block stays picked. */
    private static final int PICKED_TICKS = 300;
    /** Range (blocks) in which he looks for a new target after a heckle. */
    private static final double MOVE_ON_RANGE = 32.0;
    /** Extra ticks he lingers after a heckle before moving on. */
    private static final int MOVE_ON_PAUSE = 60;
    /** Walk cutoff (ticks): if not on site by then he pops in anyway. */
    private static final int DEATH_WALK_TICKS = 8;
    /** Distance (blocks) beyond which he pops to the heckle spot instead of walking. */
    private static final double DEATH_WALK_RANGE = 3.0;

    /** Entity event: he popped to a new spot, so clients skip interpolation. */
    private static final byte EVENT_POP = 100;

    /** A pending in-world mischief job. */
    private enum Task { NONE, MOVE_BLOCK, POSTER, YOINK, BOMB }

    /** Sub-stages of the bomb prank. */
    private enum BombStage { BRING, SET, RUN, WATCH, CHEER }

    /** Where he is in the ride / after-the-fight routine. */
    private enum DragonStage { NONE, FALLING, RUNNING, PORTAL }

    /** Set once he has been handed to {@link TimManager#adopt}. */
    private boolean adopted;

    /** Ticks left before he leaves on his own (~40 min). */
    private int visitTicks = 48000;
    /** Ticks the speech bubble stays up. */
    private int lineTicks;
    /** Ticks until he next pipes up on his own. */
    private int chatTicks = 400;
    /** Consecutive ticks with no player in range; he leaves if this grows too large. */
    private int lonelyTicks;

    /** Ticks before he picks his next wander spot. */
    private int wanderPause;
    /** Ticks left glancing at the target while walking. */
    private int glanceTicks;
    /** Spot he looks at while pausing, re-rolled each time he sets off. */
    @Nullable private Vec3 lookSpot;

    /** Ticks until he leaves (-1 = not leaving). */
    private int leaveIn = -1;

    /** The player he follows, or null. */
    @Nullable private UUID targetId;

    /** Counted hits since the last reset; reaching {@link #HITS_TO_FLEE} sends him off. */
    private int hits;
    /** Ticks until the flee resolves (0 = not fleeing). */
    private int fleeTicks;
    /** Where the attacker stood, for flee path maths. */
    @Nullable private Vec3 fleeFrom;
    /** Set once he has been chased off. */
    private boolean chasedOff;

    /** Ticks left of scattering after a hit (0 = calm). */
    private int scatterTicks;
    /** Ticks to let the knockback hop land before picking a path. */
    private int scatterSettle;
    /** Who hit him, so the scatter keeps steering away as they move. */
    @Nullable private UUID scatterFromId;
    /** Last known spot of that attacker. */
    @Nullable private Vec3 scatterFrom;
    /** Current weave direction. */
    private int zig = 1;

    /** Currently closing in on the target (vs hanging back). */
    private boolean approaching = true;
    /** Ticks until he next steps up to the target for a close-up line. */
    private int comeUpTicks = 600;
    /** Walking up for a close-up line right now. */
    private boolean comingUp;
    /** Ticks spent walking up for a close-up (gives up after 200). */
    private int comeUpWalk;
    /** Ticks left to hold still after the close-up line. */
    private int talkTicks;

    /** Ticks until he may heckle again. */
    private int heckleCooldown;
    /** He has already said "67!" for the target standing at Y 67. */
    private boolean said67;

    /** Game-time stamps of the last mined / placed block. */
    private long lastBreak = -100_000;
    private long lastPlace = -100_000;
    /** Quick-succession counters (mining / building commentary needs 3 in a row). */
    private int breaks;
    private int places;

    /** Tick of the last counted hit. */
    private int lastHitTick = -100_000;
    /** Ticks he stays wary of the target after being hit. */
    private int wary;
    /** Strength of the last reported swing. */
    private float swingStrength;
    /** Tick of that report. */
    private int swingTick = -1;

    /** Ticks before the next tickle line. */
    private int tickleCooldown;
    /** Seconds in a row he has been far away without closing the gap. */
    private int stuckSeconds;
    /** Distance to the target at the previous check. */
    private double lastGap;
    /** Ticks before the next catch-up is allowed. */
    private int catchUpCooldown;
    /** Ticks spent walking to a heckle spot (-1 = not walking). */
    private int deathTicks = -1;
    /** Where he heckles a dead player from. */
    @Nullable private Vec3 deathSpot;
    /** Eye position of the dead player. */
    @Nullable private Vec3 deathEye;
    /** Client-side: ticks in which the next position update is a pop, not a walk. */
    private int popTicks;
    /** The heckle line for a dead player. */
    private String deathLine = "";
    /** Players who get the heckle line in chat. */
    private final List<UUID> deathAudience = new ArrayList<>();
    /** Where he stares while waiting to leave or move on. */
    @Nullable private Vec3 stareAt;
    /** The dead player he last heckled. */
    @Nullable private UUID heckledId;
    /** Ticks until he moves on after a heckle (-1 = not pending). */
    private int moveOnIn = -1;
    /** A pending in-world mischief job, if any. */
    private Task task = Task.NONE;
    /** Ticks since the current task (or bomb stage) started. */
    private int taskTicks;
    /** Ticks before he starts picking placed blocks. */
    private int settleTicks = 400;
    /** Ticks until he may start another block move. */
    private int blockCooldown;
    /** Block picked for moving, with how long it stays picked. */
    @Nullable private BlockPos pickedBlock;
    private int pickedTicks;
    /** This visit includes the poster prank (rolled in setPosterVisit). */
    private boolean posterVisit;
    /** Ticks until he may hang another poster. */
    private int posterCooldown = 20 * 60;
    /** Posters hung this visit. */
    private int postersHung;
    /** The bomb prank is on for this visit (rolled in setBombVisit). */
    private boolean bombVisit;
    /** Ticks until he may start another bomb mission. */
    private int bombCooldown = 20 * 60;
    /** He has already left a bomb this visit. */
    private boolean bombSet;
    /** Sub-stage of the active bomb mission. */
    private BombStage bombStage = BombStage.BRING;
    /** The bomb he placed. */
    @Nullable private TrollBombEntity bomb;
    /** Where he placed it. */
    @Nullable private Vec3 bombAt;
    /** Block he is carrying, with where it came from and where it is going. */
    @Nullable private BlockPos carryFrom;
    @Nullable private BlockPos carryTo;
    @Nullable private Painting poster;
    /** Item being yoinked. */
    @Nullable private ItemEntity yoinkTarget;
    private int yoinkTicks;
    /** Counter towards the next scan for dropped items. */
    private int yoinkScan;

    /** Ride / after-dragon stage. */
    private DragonStage dragonStage = DragonStage.NONE;
    /** He is riding the dragon; cleared when he gets off. */
    private boolean onDragon;
    /** The dragon fight had not killed a dragon before. */
    private boolean firstDragon;
    /** The dragon fight's origin. */
    private BlockPos fightOrigin = BlockPos.ZERO;
    /** Ticks until his next ride-along line. */
    private int dragonChatTicks = 200;
    /** Ticks of running after the dragon fell (or, heading for the portal, ticks spent). */
    private int runTicks;
    /** Ticks since he started falling off the dragon. */
    private int fallTicks;
    /** Pillar-side hiding spot being walked to. */
    @Nullable private Vec3 hideSpot;
    /** Ticks until another "Missed me." line is allowed. */
    private int arrowLineCooldown;
    /** Ticks until another dragon line is allowed. */
    private int dragonLineGap;
    /** Dragon health at the last check. */
    private float dragonHealth;
    /** He has already cheered this heal phase. */
    private boolean cheeredHeal;

    public TimEntity(EntityType<? extends TimEntity> type, Level level) {
        super(type, level);
        this.setPersistenceRequired(); // never despawns
    }

    /** Name tag hidden while creeping. */
    @Override
    public boolean shouldShowName() {
        return this.getTimPose() != POSE_CREEP;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                // Lets him walk up full blocks.
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_GEAR, (byte) 0);
        builder.define(DATA_POSE, POSE_NORMAL);
        builder.define(DATA_LINE, "");
        builder.define(DATA_CARRIED, Optional.empty());
        builder.define(DATA_BOMB, false);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Movement is driven manually in {@link #customServerAiStep}.
    }

    public byte getGear() {
        return this.entityData.get(DATA_GEAR);
    }

    public boolean wears(byte piece) {
        return (this.getGear() & piece) != 0;
    }

    public byte getTimPose() {
        return this.entityData.get(DATA_POSE);
    }

    public String getLine() {
        return this.entityData.get(DATA_LINE);
    }

    @Nullable
    public BlockState getCarried() {
        return this.entityData.get(DATA_CARRIED).orElse(null);
    }

    public boolean isHoldingBomb() {
        return this.entityData.get(DATA_BOMB);
    }

    private void setHoldingBomb(boolean holding) {
        if (this.isHoldingBomb() != holding) this.entityData.set(DATA_BOMB, holding);
    }

    /** Shows him carrying a block (or nothing). */
    public void setCarriedForDisplay(@Nullable BlockState state) {
        this.entityData.set(DATA_CARRIED, Optional.ofNullable(state));
    }

    /** Counted hits since the last reset. */
    public int hitsTaken() {
        return this.hits;
    }

    /** Makes him come up for a close-up line right away. */
    public void comeUpSoon() {
        this.comeUpTicks = 1;
    }

    /** Lets his mischief start right away. */
    public void mischiefSoon() {
        this.settleTicks = 0;
        this.blockCooldown = 0;
        this.posterCooldown = 0;
        this.posterVisit = true;
        this.yoinkScan = 10; // scan for items on the next chance
    }

    /** Runs the bomb prank on the target right away. */
    public void bombSoon() {
        this.bombVisit = true;
        this.bombSet = false;
        this.bombCooldown = 0;
    }

    /** The last bomb he placed, if any. */
    @Nullable
    public TrollBombEntity lastBomb() {
        return this.bomb;
    }

    /** Chases him off as if he had been hit enough times. */
    public void chaseOff(ServerLevel level, Player by) {
        this.startFlee(level, by);
    }

    /** Current bomb stage name, or null when not on a bomb mission. */
    @Nullable
    public String bombStage() {
        return this.task == Task.BOMB ? this.bombStage.name() : null;
    }

    public boolean isBombVisit() {
        return this.bombVisit;
    }

    /** Picks a block to move (or clears it), with how long it stays picked. */
    public void pickBlock(@Nullable BlockPos pos) {
        this.pickedBlock = pos;
        this.pickedTicks = pos == null ? 0 : PICKED_TICKS;
    }

    /** The block picked for moving, or null. */
    @Nullable
    public BlockPos pickedBlock() {
        return this.pickedBlock;
    }

    /** Ticks until he may move another block. */
    public int blockMoveWait() {
        return this.blockCooldown;
    }

    /** Ticks left before the visit ends on its own. */
    public int visitTicksLeft() {
        return this.visitTicks;
    }

    public boolean isPosterVisit() {
        return this.posterVisit;
    }

    /** Lets the next dragon line fire right away. */
    public void clearDragonLineGap() {
        this.dragonLineGap = 0;
    }

    /** He has been chased off. */
    public boolean wasChasedOff() {
        return this.chasedOff;
    }

    /** He is heading for the End exit portal. */
    public boolean headingForPortal() {
        return this.dragonStage == DragonStage.PORTAL;
    }

    public void setGear(byte gear) {
        this.entityData.set(DATA_GEAR, gear);
    }

    public void setVisitTicks(int ticks) {
        this.visitTicks = ticks;
    }

    /** Rolls him as a poster visit (or not) and starts the hang cooldown. */
    public void setPosterVisit(boolean poster) {
        this.posterVisit = poster;
        this.posterCooldown = 20 * (60 + this.random.nextInt(600));
    }

    /** Rolls him as a bomb visit (or not) and starts its cooldown. */
    public void setBombVisit(boolean bomb) {
        this.bombVisit = bomb;
        this.bombCooldown = 20 * (60 + this.random.nextInt(840));
    }

    /** Point him at a player (or clear). */
    public void setTarget(@Nullable ServerPlayer player) {
        this.targetId = player == null ? null : player.getUUID();
    }

    public boolean isTargeting(Player player) {
        return player.getUUID().equals(this.targetId);
    }

    /** Riding the dragon, or still in the after-dragon routine. */
    public boolean isDragonRider() {
        return this.getVehicle() instanceof EnderDragon || this.dragonStage != DragonStage.NONE;
    }

    /** In a routine that other behaviour must not interrupt. */
    public boolean isBusy() {
        return this.fleeTicks > 0 || this.leaveIn >= 0
                || this.deathTicks >= 0 || this.moveOnIn >= 0 || this.isDragonRider();
    }

    /** The target player, if online, alive and not spectating. */
    @Nullable
    public ServerPlayer targetPlayer(MinecraftServer server) {
        ServerPlayer p = this.targetId == null ? null : server.getPlayerList().getPlayer(this.targetId);
        return p != null && p.isAlive() && !p.isSpectator() ? p : null;
    }

    /** Copies the visit state of the Tim he replaces. */
    public void carryOver(TimEntity old) {
        this.setGear(old.getGear());
        this.visitTicks = old.visitTicks;
        this.targetId = old.targetId;
        this.postersHung = old.postersHung;
        this.posterVisit = old.posterVisit;
        this.posterCooldown = old.posterCooldown;
        this.bombVisit = old.bombVisit;
        this.bombSet = old.bombSet;
        this.bombCooldown = old.bombCooldown;
        this.blockCooldown = old.blockCooldown;
        this.said67 = old.said67;
        this.approaching = false;
    }

    /** Picks a random set of one to three gear pieces (more pieces are rarer). */
    public static byte rollGear(RandomSource random) {
        float r = random.nextFloat();
        int count = r < 0.05f ? 3 : r < 0.25f ? 2 : 1;
        byte[] pieces = {GLASSES, CROCS, MIC};
        int[] weights = {50, 30, 20}; // glasses most common, mic rarest
        byte g = 0;
        for (int n = 0; n < count; n++) {
            int total = 0;
            for (int i = 0; i < 3; i++) if ((g & pieces[i]) == 0) total += weights[i];
            int roll = random.nextInt(total);
            for (int i = 0; i < 3; i++) {
                if ((g & pieces[i]) != 0) continue;
                roll -= weights[i];
                if (roll < 0) {
                    g |= pieces[i];
                    break;
                }
            }
        }
        return g;
    }

    // --- Overrides that define "not a natural Minecraft mob" ----------------

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        return false;
    }

    @Override
    protected boolean shouldDropLoot(ServerLevel level) {
        return false; // gear is dropped by script, not by loot tables
    }

    @Override
    public boolean canUsePortal(boolean ignorePassenger) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean canControlVehicle() {
        return false;
    }

    @Override
    protected @Nullable SoundEvent getHurtSound(DamageSource source) {
        return TimSounds.HURT;
    }

    @Override
    public float getVoicePitch() {
        return 1.0f;
    }

    /** Records the strength of a player's swing this tick. */
    public void noteSwing(float strength) {
        this.swingStrength = strength;
        this.swingTick = this.tickCount;
    }

    /**
     * Tim takes no damage. Damage that bypasses invulnerability sends him
     * away; other projectiles bounce off; player hits are shrugged off as
     * tickles, dodged, or counted toward chasing him off.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            TimManager.leave(this);
            return false;
        }
        boolean arrow = source.getDirectEntity() instanceof AbstractArrow;
        if (source.getDirectEntity() instanceof Projectile && (!arrow || this.isBusy())) {
            // Non-arrow projectiles, or any projectile while he is busy: just a jeer.
            if (source.getEntity() instanceof Player && this.arrowLineCooldown <= 0) {
                this.arrowLineCooldown = 60;
                if (this.isDragonRider()) dragonLine(TimLines.ARROW); else say(TimLines.ARROW);
            }
            return false;
        }
        if (!(source.getEntity() instanceof Player attacker)) return false;
        if (this.isBusy()) return false;
        if (this.targetId == null && attacker instanceof ServerPlayer sp) setTarget(sp); // first hitter becomes target
        this.wary = 200; // keeps his distance for a while
        this.comingUp = false; // also knocks him out of a close-up talk
        this.talkTicks = 0;
        boolean fullSwing = arrow || this.swingTick != this.tickCount || this.swingStrength > 0.9f;
        if (!fullSwing) {
            // A weak swing only gets a tickle line.
            if (this.tickleCooldown <= 0) {
                this.tickleCooldown = 60;
                say(TimLines.pick(TimLines.TICKLE, this.random));
            }
            return false;
        }
        if (this.tickCount - this.lastHitTick < HIT_GAP_TICKS) return false; // one swing, one hit (sweep cleave etc.)
        // Full swings get dodged now and then, more often the more he has been hit.
        Vec3 side = this.dodgeSide(attacker);
        float dodgeChance = arrow ? ARROW_DODGE_CHANCE : Math.min(0.75f, 0.5f + 0.05f * this.hits);
        if (side != null && this.random.nextFloat() < dodgeChance) {
            this.dodge(attacker, side);
            return false;
        }
        this.hits++;
        this.lastHitTick = this.tickCount;
        level.broadcastDamageEvent(this, source);
        this.markHurt();
        this.knockback(0.5, attacker.getX() - this.getX(), attacker.getZ() - this.getZ(), source, damage);
        this.playHurtSound(source);
        say(TimLines.pick(TimLines.HIT, this.random));
        this.dropYoink(level, attacker);
        if (this.hits >= HITS_TO_FLEE) this.startFlee(level, attacker);
        else this.startScatter(level, attacker);
        return arrow; // arrows register as a hit; no damage is applied
    }

    /** After a counted hit: drop what he is doing and scatter away. */
    private void startScatter(ServerLevel level, Player attacker) {
        this.putBackCarried(level);
        this.endTask();
        this.scatterTicks = 60 + this.random.nextInt(20);
        this.scatterSettle = 12; // let the knockback hop land first
        this.scatterFromId = attacker.getUUID();
        this.scatterFrom = attacker.position();
        this.zig = this.random.nextBoolean() ? 1 : -1;
        this.getNavigation().stop();
    }

    /**
     * Zigzags away from the attacker in short hops, preferring paths that
     * keep clear of them.
     */
    private void tickScatter(ServerLevel level) {
        this.scatterTicks--;
        this.setTimPose(POSE_NORMAL);
        // Re-read the attacker every tick so he keeps moving away from where they now stand.
        Player attacker = this.scatterFromId == null ? null : level.getPlayerByUUID(this.scatterFromId);
        if (attacker != null) this.scatterFrom = attacker.position();
        Vec3 from = this.scatterFrom;
        if (this.scatterTicks <= 0 || from == null) {
            this.scatterTicks = 0;
            this.scatterFromId = null;
            this.scatterFrom = null;
            this.wanderPause = 20;
            return;
        }
        if (this.scatterSettle > 0) { // wait for the knockback hop to land
            this.scatterSettle--;
            if (!this.onGround() || this.getDeltaMovement().y > 0) return;
            this.scatterSettle = 0;
        }
        // Repath every 15 ticks, or when the current path is done.
        if (this.scatterTicks % 15 != 0 && !this.getNavigation().isDone()) return;
        Vec3 away = this.position().subtract(from).multiply(1, 0, 1);
        double gap = away.length();
        if (gap < 0.01) away = Vec3.directionFromRotation(0, this.random.nextFloat() * 360).multiply(1, 0, 1);
        away = away.normalize();
        this.zig = -this.zig; // weave
        // Turn angle (radians) off the straight-away direction, by distance to the attacker.
        double off = gap < 4 ? 0.5 + this.random.nextDouble() * 0.5
                : gap < 7 ? 1.2 + this.random.nextDouble() * 0.7
                : gap < 10 ? 2.1 + this.random.nextDouble() * 0.5
                : 1.0 + this.random.nextDouble() * 0.5;
        double run = 3 + this.random.nextDouble() * 2.5; // hop length
        double floor = Math.min(gap, 3.0) - 0.5; // paths coming closer than this lead back to the attacker
        Path first = null;
        for (int tries = 0; tries < 4; tries++) {
            Vec3 spot;
            if (tries < 3) {
                // This side, then the other side, then straight away.
                double a = tries == 0 ? this.zig * off : tries == 1 ? -this.zig * off : 0;
                Vec3 dir = new Vec3(away.x * Math.cos(a) - away.z * Math.sin(a), 0,
                        away.x * Math.sin(a) + away.z * Math.cos(a));
                spot = TimManager.ground(level, this.position().add(dir.scale(run)));
            } else {
                spot = DefaultRandomPos.getPosAway(this, 8, 4, from);
            }
            Path path = spot == null ? null : this.getNavigation().createPath(spot.x, spot.y, spot.z, 0);
            if (path == null) continue;
            if (keepsOut(path, from, floor)) {
                if (tries == 1) this.zig = -this.zig; // the flipped side worked: stick with it
                this.getNavigation().moveTo(path, 1.45);
                return;
            }
            if (first == null) first = path;
        }
        if (first != null) this.getNavigation().moveTo(first, 1.45);
    }

    /** True if every node of the path stays at least {@code floor} blocks from {@code from}. */
    private static boolean keepsOut(Path path, Vec3 from, double floor) {
        for (int i = 1; i < path.getNodeCount(); i++) { // node 0 is just where he stands
            Node node = path.getNode(i);
            double dx = node.x + 0.5 - from.x;
            double dz = node.z + 0.5 - from.z;
            if (dx * dx + dz * dz < floor * floor) return false;
        }
        return true;
    }

    public boolean isScattering() {
        return this.scatterTicks > 0;
    }

    /** A clear side to hop to: free 1.2 blocks sideways with ground under it, or null. */
    @Nullable
    private Vec3 dodgeSide(Player attacker) {
        if (!this.onGround()) return null;
        Vec3 away = this.position().subtract(attacker.position()).multiply(1, 0, 1);
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(1, 0, 0);
        Vec3 side = new Vec3(-away.z, 0, away.x).normalize();
        if (this.random.nextBoolean()) side = side.reverse();
        for (Vec3 dir : new Vec3[]{side, side.reverse()}) {
            var box = this.getBoundingBox().move(dir.scale(1.2));
            if (this.level().noCollision(this, box)
                    && !this.level().noCollision(this, box.move(0, -1.1, 0))) return dir;
        }
        return null;
    }

    /** Hop sideways out of the swing. */
    private void dodge(Player attacker, Vec3 side) {
        Vec3 away = this.position().subtract(attacker.position()).multiply(1, 0, 1);
        Vec3 hop = side.scale(0.55).add(away.lengthSqr() < 1.0E-4 ? Vec3.ZERO : away.normalize().scale(0.2));
        this.push(hop.x, 0.34, hop.z);
        this.markHurt(); // sync the push to clients
        this.playSound(SoundEvents.PLAYER_ATTACK_NODAMAGE, 0.8f, 1.3f);
        say(this.random.nextInt(3) == 0 ? TimLines.pick(TimLines.HECKLE, this.random)
                : TimLines.pick(TimLines.DODGE, this.random));
    }

    /** Show a speech bubble and send the line to nearby players' chat. */
    public void say(String line) {
        this.entityData.set(DATA_LINE, line);
        this.lineTicks = 50 + line.length() * 2;
        if (this.level() instanceof ServerLevel level) {
            List<ServerPlayer> to = new ArrayList<>();
            for (ServerPlayer p : level.players()) {
                // While dragon riding, everyone in the level hears him.
                if (this.isDragonRider() || p.distanceToSqr(this) < CHAT_RANGE * CHAT_RANGE) to.add(p);
            }
            TimManager.chat(to, line);
        }
    }

    /** Show a speech bubble without sending it to chat. */
    public void showLine(String line) {
        this.entityData.set(DATA_LINE, line);
        this.lineTicks = 50 + line.length() * 2;
    }

    /** Leave in {@code ticks} ticks (unless already leaving). */
    public void leaveSoon(int ticks) {
        this.setHoldingBomb(false);
        if (this.leaveIn < 0) {
            this.leaveIn = ticks;
            this.getNavigation().stop();
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            if (this.popTicks > 0) this.popTicks--;
            return;
        }
        if (!this.adopted) {
            this.adopted = true;
            // Not accepted by the manager: he goes away.
            if (!TimManager.adopt(this)) this.discard();
        }
        // Spread bad luck once a second.
        if (this.tickCount % 20 == 0 && !this.isRemoved() && !this.isDragonRider()
                && this.level() instanceof ServerLevel level) {
            spreadBadLuck(level);
        }
    }

    /** Gives nearby players a short Bad Luck effect. */
    private void spreadBadLuck(ServerLevel level) {
        for (ServerPlayer p : level.players()) {
            if (!p.isAlive() || p.isSpectator()) continue;
            if (p.distanceToSqr(this) < BAD_LUCK_RANGE * BAD_LUCK_RANGE) {
                p.addEffect(new MobEffectInstance(MobEffects.UNLUCK, 50, 0, true, true), this);
            }
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (this.lineTicks > 0 && --this.lineTicks == 0) this.entityData.set(DATA_LINE, "");
        if (this.arrowLineCooldown > 0) this.arrowLineCooldown--;
        if (this.dragonLineGap > 0) this.dragonLineGap--;
        if (this.heckleCooldown > 0) this.heckleCooldown--;
        if (this.tickleCooldown > 0) this.tickleCooldown--;
        if (this.catchUpCooldown > 0) this.catchUpCooldown--;
        if (this.wary > 0) this.wary--;
        if (this.hits > 0 && this.tickCount - this.lastHitTick > HIT_RESET_TICKS) this.hits = 0;

        if (this.leaveIn >= 0) {
            if (this.stareAt != null) this.getLookControl().setLookAt(this.stareAt);
            if (this.leaveIn-- == 0) TimManager.leave(this);
            return;
        }
        if (this.moveOnIn >= 0) { // lingering after a heckle
            if (this.stareAt != null) this.getLookControl().setLookAt(this.stareAt);
            if (this.moveOnIn-- == 0) this.moveOn(level);
            return;
        }

        if (this.getVehicle() instanceof EnderDragon dragon) {
            this.tickRiding(level, dragon);
            return;
        }
        if (this.onDragon) { // no longer riding: fall off
            this.onDragon = false;
            this.startFalling(level);
        }
        if (this.dragonStage != DragonStage.NONE) {
            this.tickAfterDragon(level);
            return;
        }

        if (this.fleeTicks > 0) {
            this.tickFlee(level);
            return;
        }
        if (this.deathTicks >= 0) { // walking up to heckle a dead player
            this.tickDeathWalk(level);
            return;
        }
        if (this.scatterTicks > 0) {
            this.tickScatter(level);
            return;
        }

        // Without mob griefing he drops block and mischief jobs (the bomb excepted).
        boolean griefing = level.getGameRules().get(GameRules.MOB_GRIEFING);
        if (!griefing && (this.task != Task.NONE && this.task != Task.BOMB
                || this.getCarried() != null)) {
            this.putBackCarried(level);
            this.endTask();
        }
        this.tickHeldYoink(level, griefing);

        if (--this.visitTicks <= 0) {
            this.say(TimLines.pick(TimLines.IDLE, this.random));
            this.leaveSoon(40); // a beat to read the line
            return;
        }

        ServerPlayer target = this.resolveTarget(level);
        if (target == null) {
            // Nobody to follow yet: look for someone. Target out of reach for now: wait.
            if (this.targetId == null) {
                this.seek(level);
            } else {
                this.setTimPose(POSE_NORMAL);
            }
            return;
        }

        // Once a second, check whether he has fallen too far behind.
        if (this.tickCount % 20 == 0 && this.keepUp(level, target)) return;

        if (!this.said67 && target.getBlockY() == 67 && this.distanceToSqr(target) < 32.0 * 32.0) {
            this.said67 = true;
            this.say(TimLines.SIXTY_SEVEN);
        }

        // Mischief: let cooldowns tick, maybe start a job.
        if (this.settleTicks > 0) this.settleTicks--;
        if (this.blockCooldown > 0) this.blockCooldown--;
        if (this.posterCooldown > 0) this.posterCooldown--;
        if (this.bombCooldown > 0) this.bombCooldown--;
        if (this.pickedTicks > 0 && --this.pickedTicks == 0) this.pickedBlock = null;
        if (this.task == Task.NONE) {
            // The bomb comes before other mischief and ignores mob griefing.
            if (this.bombVisit && !this.bombSet && this.bombCooldown <= 0) {
                this.startBomb();
            } else if (griefing) {
                this.pickTask(level, target);
            }
        }
        if (this.task != Task.NONE) {
            this.tickTask(level, target);
        } else {
            this.follow(level, target);
        }

        if (--this.chatTicks <= 0) {
            this.chatTicks = 500 + this.random.nextInt(400); // ~25-45s
            // Different lines while walking and while standing.
            this.say(TimLines.chatter(!this.getNavigation().isDone(), this.random));
        }
    }

    public void setTimPose(byte pose) {
        if (this.getTimPose() != pose) this.entityData.set(DATA_POSE, pose);
    }

    /** Alive, not spectating and in his level. */
    private boolean canTarget(ServerPlayer p) {
        return p.isAlive() && !p.isSpectator() && p.level() == this.level();
    }

    /**
     * His target, if online, not spectating, alive and in this level. An
     * offline or spectating target is cleared; a dead one or one in another
     * dimension is kept.
     */
    @Nullable
    private ServerPlayer resolveTarget(ServerLevel level) {
        ServerPlayer t = this.targetId == null ? null
                : level.getServer().getPlayerList().getPlayer(this.targetId);
        if (t == null || t.isSpectator()) {
            this.targetId = null;
            return null;
        }
        if (!t.isAlive() || t.level() != level) return null; // dead / another dimension: keep him, stand by
        this.lonelyTicks = 0;
        return t;
    }

    /**
     * Called once a second: pops him next to the target when he has stayed
     * far behind without closing the gap. Returns true when he teleported so
     * the caller skips the rest of this tick.
     */
    private boolean keepUp(ServerLevel level, ServerPlayer target) {
        double gap = this.distanceTo(target);
        this.stuckSeconds = gap > 20 && gap > this.lastGap - 0.5 ? this.stuckSeconds + 1 : 0;
        this.lastGap = gap;

        return this.catchUpCooldown <= 0 && (this.stuckSeconds >= 5 || (gap > 48 && this.stuckSeconds >= 2))
                && this.catchUp(level, target);
    }

    /**
     * Pops him in behind {@code target}, putting back any carried block and
     * dropping his current job (a bomb being brought is kept).
     *
     * @return true once he actually teleported
     */
    public boolean catchUp(ServerLevel level, ServerPlayer target) {
        Vec3 at = target.level() == level ? TimManager.behind(level, target) : null;
        if (at == null) return false;
        this.putBackCarried(level);
        if (this.task == Task.BOMB && this.bombStage == BombStage.BRING) {
            this.taskTicks = 0; // keep bringing the bomb from the new spot
        } else {
            this.endTask();
        }
        this.poof(level); // smoke where he leaves...
        float yaw = TimManager.yawTowards(at, target.position());
        this.teleportTo(at.x, at.y, at.z);
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.setYHeadRot(yaw);
        this.setDeltaMovement(Vec3.ZERO); // no leftover momentum
        this.getNavigation().stop();
        this.poof(level); // ...and where he lands
        this.approaching = false;
        this.stuckSeconds = 0;
        this.lastGap = this.distanceTo(target);
        this.catchUpCooldown = 200;
        this.wanderPause = 40; // a pause before he wanders
        this.lookSpot = null;
        this.say(TimLines.pick(TimLines.CATCH_UP, this.random));
        return true;
    }

    /**
     * No target yet: takes the first player he can see within range, else
     * sneaks toward the nearest one; alone for too long, he leaves.
     */
    private void seek(ServerLevel level) {
        ServerPlayer nearest = null;
        double best = Double.MAX_VALUE;
        for (ServerPlayer p : level.players()) {
            if (!this.canTarget(p)) continue;
            double d = p.distanceToSqr(this);
            if (d < SPOT_RANGE * SPOT_RANGE && this.hasLineOfSight(p)) {
                this.setTarget(p);
                this.setTimPose(POSE_NORMAL);
                this.getLookControl().setLookAt(p, 30, 30);
                this.getNavigation().stop();
                this.say(TimLines.FOUND);
                this.playSound(TimSounds.FOUND, 2f, 1.0f); // loud
                return;
            }
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null || best >= 96.0 * 96.0) {
            this.setTimPose(POSE_NORMAL);
            if (++this.lonelyTicks > 600) this.leaveSoon(0);
        } else {
            this.lonelyTicks = 0;
            this.setTimPose(POSE_CREEP);
            if (this.tickCount % 20 == 0) this.getNavigation().moveTo(nearest, 0.8);
        }
    }

    /** Whether {@code p} is looking at him. */
    private boolean isWatchedBy(Player p) {
        return this.isLookingAtMe(p, 0.3, false, true, new double[]{this.getEyeY(), this.getY() + 0.5});
    }

    /**
     * Hangs around the target: closes in when far (creeping when unwatched),
     * backs off while wary, now and then walks up for a close-up line, and
     * otherwise roams nearby.
     */
    private void follow(ServerLevel level, ServerPlayer target) {
        double d = this.distanceTo(target);
        if (d > 16) {
            this.approaching = true;
        } else if (d < 9) {
            this.approaching = false;
        }
        if (this.approaching) {
            boolean watched = this.isWatchedBy(target);
            this.setTimPose(!watched && d < 24 ? POSE_CREEP : POSE_NORMAL);
            this.comingUp = false;
            this.talkTicks = 0;
            this.wanderPause = 0;
            this.getLookControl().setLookAt(target, 30, 30);
            if (this.tickCount % 10 == 0 || this.getNavigation().isDone()) {
                this.getNavigation().moveTo(target, d > 24 ? 1.35 : watched ? 1.0 : 0.75);
            }
            return;
        }
        this.setTimPose(POSE_NORMAL);
        if (this.wary > 0 && d < 3.5) { // too close after being hit: back off
            this.comingUp = false;
            this.talkTicks = 0;
            this.getLookControl().setLookAt(target, 30, 30);
            if (this.tickCount % 10 == 0 || this.getNavigation().isDone()) {
                Vec3 away = DefaultRandomPos.getPosAway(this, 7, 3, target.position());
                if (away != null) this.getNavigation().moveTo(away.x, away.y, away.z, 1.25);
            }
            return;
        }
        if (this.talkTicks > 0) {
            this.talkTicks--;
            this.getLookControl().setLookAt(target, 30, 30);
            return;
        }
        if (this.comingUp) {
            this.getLookControl().setLookAt(target, 30, 30);
            if (d < 2.4) {
                this.getNavigation().stop();
                this.say(this.commentFor(level, target));
                this.talkTicks = 60;
                this.comingUp = false;
                this.comeUpTicks = (30 + this.random.nextInt(40)) * 20;
                this.chatTicks = Math.max(this.chatTicks, 300);
                this.wanderPause = 0;
            } else if (++this.comeUpWalk > 200) { // took too long: try again later
                this.comingUp = false;
                this.comeUpTicks = 200;
            } else if (this.tickCount % 10 == 0 || this.getNavigation().isDone()) {
                this.getNavigation().moveTo(target, 0.9);
            }
            return;
        }
        if (--this.comeUpTicks <= 0 && this.wary <= 0) {
            this.comingUp = true;
            this.comeUpWalk = 0;
            return;
        }
        this.roam(level, target);
    }

    /** Wanders around the target, glancing at them now and then. */
    private void roam(ServerLevel level, ServerPlayer target) {
        if (!this.getNavigation().isDone()) {
            if (this.glanceTicks > 0) {
                this.glanceTicks--;
                this.getLookControl().setLookAt(target, 30, 30);
            } else if (this.random.nextInt(50) == 0) {
                this.glanceTicks = 15 + this.random.nextInt(15);
            }
            return;
        }
        if (this.wanderPause > 0) {
            this.wanderPause--;
            if (this.lookSpot != null) {
                this.getLookControl().setLookAt(this.lookSpot);
            } else {
                this.getLookControl().setLookAt(target, 30, 30);
            }
            return;
        }
        Vec3 spot = this.roamSpot(level, target);
        if (spot != null) this.getNavigation().moveTo(spot.x, spot.y, spot.z, 0.75);
        this.wanderPause = 30 + this.random.nextInt(90);
        this.lookSpot = this.random.nextInt(5) < 2
                ? this.position().add(this.random.nextInt(9) - 4, this.random.nextInt(3), this.random.nextInt(9) - 4)
                : null;
    }

    /** A standable spot 4-10 blocks from the target, preferring ones within 10 blocks of him. */
    @Nullable
    private Vec3 roamSpot(ServerLevel level, ServerPlayer target) {
        for (int i = 0; i < 12; i++) {
            double a = this.random.nextDouble() * Mth.TWO_PI;
            double r = 4 + this.random.nextDouble() * 6;
            int x = Mth.floor(target.getX() + Math.cos(a) * r);
            int z = Mth.floor(target.getZ() + Math.sin(a) * r);
            // The first 8 tries skip spots far from him.
            if (i < 8 && Mth.square(x + 0.5 - this.getX()) + Mth.square(z + 0.5 - this.getZ()) > 100) continue;
            for (int dy = 3; dy >= -4; dy--) {
                BlockPos pos = new BlockPos(x, target.getBlockY() + dy, z);
                if (level.isLoaded(pos) && TimManager.standable(level, pos)) {
                    return new Vec3(x + 0.5, pos.getY(), z + 0.5);
                }
            }
        }
        return LandRandomPos.getPosTowards(this, 6, 3, target.position());
    }

    /** A close-up line about what the player is up to, or else a question. */
    private String commentFor(ServerLevel level, ServerPlayer p) {
        long now = level.getGameTime();
        List<String[]> fits = new ArrayList<>();
        if (p.getHealth() <= 6) fits.add(TimLines.HURTING);
        if (p.fishing != null) fits.add(TimLines.FISHING);
        if (p.isUsingItem() && p.getUseItem().has(DataComponents.FOOD)) fits.add(TimLines.EATING);
        if (this.breaks >= 3 && now - this.lastBreak < 600) fits.add(TimLines.MINING);
        if (this.places >= 3 && now - this.lastPlace < 600) fits.add(TimLines.BUILDING);
        if (p.getLastHurtMob() != null && p.tickCount - p.getLastHurtMobTimestamp() < 200) fits.add(TimLines.FIGHTING);
        if (p.isPassenger()) fits.add(TimLines.RIDING);
        if (p.isInWater()) fits.add(TimLines.SWIMMING);
        if (p.isCrouching()) fits.add(TimLines.SNEAKING);
        if (p.getFoodData().getFoodLevel() <= 6) fits.add(TimLines.HUNGRY);
        if (level.getMaxLocalRawBrightness(p.blockPosition()) < 5) fits.add(TimLines.DARK);
        if (level.dimension() == Level.NETHER) fits.add(TimLines.NETHER);
        if (p.getMainHandItem().isEmpty()) fits.add(TimLines.UNARMED);
        if (!fits.isEmpty() && this.random.nextInt(4) != 0) {
            // Usually the first fitting pool, sometimes a random one.
            String[] pool = fits.get(this.random.nextInt(3) == 0 ? this.random.nextInt(fits.size()) : 0);
            return TimLines.pick(pool, this.random);
        }
        return TimLines.question(this.random);
    }

    /** Counts a mined block for his commentary. */
    public void noteBreak() {
        long now = this.level().getGameTime();
        this.breaks = now - this.lastBreak > 600 ? 1 : this.breaks + 1;
        this.lastBreak = now;
    }

    /** Counts a placed block and maybe picks it to move; returns true if picked. */
    public boolean notePlace(BlockPos pos) {
        long now = this.level().getGameTime();
        this.places = now - this.lastPlace > 600 ? 1 : this.places + 1;
        this.lastPlace = now;
        if (this.pickedBlock == null && this.blockCooldown <= 0 && this.settleTicks <= 0 && !this.isBusy()
                && this.level() instanceof ServerLevel level && level.getGameRules().get(GameRules.MOB_GRIEFING)
                && this.random.nextDouble() < TimManager.config().blockMoveChance) {
            this.pickBlock(pos.immutable());
            return true;
        }
        return false;
    }

    /** Says a line from {@code pool} to a nearby player, at most once per cooldown. */
    public void heckle(ServerPlayer p, String[] pool) {
        if (this.heckleCooldown > 0 || this.isBusy() || p.level() != this.level()
                || p.distanceToSqr(this) > 32.0 * 32.0) return;
        this.heckleCooldown = HECKLE_GAP_TICKS;
        this.getLookControl().setLookAt(p, 30, 30);
        this.say(TimLines.pick(pool, this.random));
    }

    /** Heckles the target for a fall, a creeper or dropping to low health. */
    public void onTargetHurt(ServerPlayer p, DamageSource source, float taken) {
        if (!p.isAlive() || taken <= 0) return;
        if (source.is(DamageTypeTags.IS_FALL) && taken >= 2) {
            this.heckle(p, TimLines.FELL);
        } else if (source.getEntity() instanceof Creeper) {
            this.heckle(p, TimLines.CREEPER);
        } else if (p.getHealth() <= 6 && p.getHealth() + taken > 6) {
            this.heckle(p, TimLines.LOW_HEALTH);
        }
    }

    /**
     * Walks (or pops) up to a player who just died and delivers {@code line}
     * to {@code audience}. Returns false if he is busy or finds no spot.
     */
    public boolean walkUpToHeckle(ServerPlayer dead, String line, List<ServerPlayer> audience) {
        if (this.level() instanceof ServerLevel level && !this.isBusy()) {
            Vec3 spot = TimManager.inView(level, dead);
            if (spot == null) return false;
            this.putBackCarried(level);
            this.endTask();
            this.heckledId = dead.getUUID();
            this.deathSpot = spot;
            this.deathEye = dead.getEyePosition();
            this.deathLine = line;
            this.deathAudience.clear();
            for (ServerPlayer p : audience) this.deathAudience.add(p.getUUID());
            this.deathTicks = 0;
            this.comingUp = false;
            this.talkTicks = 0;
            this.setTimPose(POSE_NORMAL);
            double dx = spot.x - this.getX();
            double dz = spot.z - this.getZ();
            double flat = Math.sqrt(dx * dx + dz * dz);
            if (flat < 1.6 || this.onScreenFor(level, dead)) {
                this.heckleFromSpot(level, this.deathEye);
            } else if (flat >= DEATH_WALK_RANGE || !this.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.4)) {
                this.popTo(level, spot);
                this.heckleFromSpot(level, this.deathEye);
            }
            return true;
        }
        return false;
    }

    /** Whether {@code p} sees him up close, within a 25 degree cone of their view. */
    private boolean onScreenFor(ServerLevel level, ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        Vec3 chest = this.position().add(0, 0.9, 0);
        double dist = chest.distanceTo(eye);
        return dist > 1.5 && dist < 6
                && p.getViewVector(1.0f).dot(chest.subtract(eye).normalize()) > Math.cos(25 * Mth.DEG_TO_RAD)
                && TimManager.canSee(level, p, this.position());
    }

    /** Teleports him to {@code spot} in a puff of smoke; clients skip the slide. */
    private void popTo(ServerLevel level, Vec3 spot) {
        this.poof(level);
        this.getNavigation().stop();
        level.broadcastEntityEvent(this, EVENT_POP);
        this.teleportTo(spot.x, spot.y, spot.z);
        this.poof(level);
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == EVENT_POP) {
            this.popTicks = 5;
        } else {
            super.handleEntityEvent(id);
        }
    }

    /** After a pop, snap to the new position instead of sliding there. */
    @Override
    public void onInterpolationStart(InterpolationHandler interpolation) {
        super.onInterpolationStart(interpolation);
        PositionAndRotation to = interpolation.target();
        if (this.popTicks > 0 && to != null) {
            this.popTicks = 0;
            interpolation.cancel();
            this.snapTo(to.position(), to.yRot(), to.xRot());
            this.setYBodyRot(to.yRot());
            this.setYHeadRot(to.yRot());
            this.yBodyRotO = this.yBodyRot;
            this.yHeadRotO = this.yHeadRot;
        }
    }

    /** Walks to the heckle spot; pops there if the walk stalls or takes too long. */
    private void tickDeathWalk(ServerLevel level) {
        Vec3 spot = this.deathSpot;
        Vec3 eye = this.deathEye;
        if (spot == null || eye == null) {
            this.deathTicks = -1;
            this.leaveSoon(20);
            return;
        }
        this.deathTicks++;
        this.getLookControl().setLookAt(eye);
        double dx = spot.x - this.getX();
        double dz = spot.z - this.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        boolean stopped = this.getNavigation().isDone();
        if (flat < 0.6 || stopped && flat < 1.6) {
            this.heckleFromSpot(level, eye);
        } else if (stopped || this.deathTicks >= DEATH_WALK_TICKS) {
            this.popTo(level, spot);
            this.heckleFromSpot(level, eye);
        }
    }

    /** Stops, faces the dead player, delivers the heckle line and then moves on. */
    private void heckleFromSpot(ServerLevel level, Vec3 eye) {
        this.getNavigation().stop();
        this.getMoveControl().setWantedPosition(this.getX(), this.getY(), this.getZ(), 0);
        float yaw = TimManager.yawTowards(this.position(), eye);
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.setYHeadRot(yaw);
        this.stareAt = eye;
        this.deathTicks = -1;
        List<ServerPlayer> to = new ArrayList<>();
        for (UUID id : this.deathAudience) {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            if (p != null) to.add(p);
        }
        this.showLine(this.deathLine);
        TimManager.chat(to, this.deathLine);
        this.playSound(TimSounds.HECKLE, 1.5f, 1.0f);
        this.moveOnSoon(30);
    }

    /** Stares at a dead player for a while, then moves on. */
    public void afterDeathLine(ServerPlayer dead, int ticks) {
        this.heckledId = dead.getUUID();
        this.stareAt = dead.getEyePosition();
        this.moveOnSoon(ticks);
    }

    /** Moves on after {@code ticks} plus a pause, or just leaves if fleeing or leaving already. */
    private void moveOnSoon(int ticks) {
        if (this.fleeTicks <= 0 && this.leaveIn < 0) {
            this.moveOnIn = ticks + MOVE_ON_PAUSE;
            this.getNavigation().stop();
            return;
        }
        this.leaveSoon(ticks);
    }

    /** After a heckle: keep a live target, else take the nearest other player, else leave. */
    private void moveOn(ServerLevel level) {
        this.stareAt = null;
        UUID dead = this.heckledId;
        this.heckledId = null;
        if (this.targetId != null && !this.targetId.equals(dead) && this.targetPlayer(level.getServer()) != null) {
            return;
        }
        ServerPlayer next = null;
        double best = MOVE_ON_RANGE * MOVE_ON_RANGE;
        for (ServerPlayer p : level.players()) {
            double d = p.distanceToSqr(this);
            if (this.canTarget(p) && !p.getUUID().equals(dead) && d < best) {
                best = d;
                next = p;
            }
        }
        if (next == null) {
            TimManager.leave(this);
            return;
        }
        this.setTarget(next);
        this.getLookControl().setLookAt(next, 30, 30);
        this.say(TimLines.FOUND);
        this.playSound(TimSounds.FOUND, 2f, 1.0f);
    }

    // --- Fetch & mischief ----------------------------------------------------

    private void pickTask(ServerLevel level, ServerPlayer target) {
        // Grab a player-dropped item lying nearby.
        if (this.getOffhandItem().isEmpty() && ++this.yoinkScan >= 10) {
            this.yoinkScan = 0;
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class,
                    this.getBoundingBox().inflate(10, 4, 10))) {
                if (item.getOwner() instanceof Player && item.getAge() > 15 && !item.getItem().isEmpty()) {
                    this.task = Task.YOINK;
                    this.yoinkTarget = item;
                    this.taskTicks = 0;
                    return;
                }
            }
        }
        BlockPos picked = this.pickedBlock;
        if (picked != null) {
            this.pickBlock(null);
            if (TimEntity.canMove(level, picked)) {
                this.task = Task.MOVE_BLOCK;
                this.carryFrom = picked;
                this.carryTo = null;
                this.taskTicks = 0;
                // Configurable gap before the next block move (at least a second).
                this.blockCooldown = Math.max(20, (int) (TimManager.config().blockMoveGapMinutes * 60.0 * 20.0));
                return;
            }
        }
        if (this.posterVisit && this.posterCooldown <= 0 && this.postersHung < 1) {
            this.posterCooldown = 600; // recheck in ~30s
            Painting p = this.findPosterSpot(level, target);
            if (p != null) {
                this.task = Task.POSTER;
                this.poster = p;
                this.taskTicks = 0;
            }
        }
    }

    private void tickTask(ServerLevel level, ServerPlayer target) {
        this.taskTicks++;
        switch (this.task) {
            case MOVE_BLOCK -> this.tickMoveBlock(level);
            case POSTER -> this.tickPoster(level);
            case YOINK -> this.tickYoink(level);
            case BOMB -> this.tickBomb(level, target);
            default -> this.task = Task.NONE;
        }
    }

    private void endTask() {
        if (this.task == Task.BOMB) {
            if (!this.bombSet) this.bombCooldown = 600; // bailed mid-mission
            if (this.getTimPose() == POSE_CHEER) this.setTimPose(POSE_NORMAL);
        }
        this.setHoldingBomb(false);
        this.task = Task.NONE;
        this.poster = null;
        this.yoinkTarget = null;
        this.getNavigation().stop();
    }

    /** Whether his eyes are within {@code reach} of the block's centre. */
    private boolean near(BlockPos pos, double reach) {
        return this.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) < reach * reach;
    }

    /** Yoink: walk over to a player's dropped item and pick it up. */
    private void tickYoink(ServerLevel level) {
        ItemEntity item = this.yoinkTarget;
        if (item == null || item.isRemoved() || this.taskTicks > 200) {
            this.endTask();
            return;
        }
        this.setTimPose(POSE_NORMAL);
        this.getLookControl().setLookAt(item, 30, 30);
        if (this.distanceToSqr(item) < 1.8 * 1.8) {
            ItemStack stack = item.getItem().copy();
            item.discard();
            this.setItemSlot(EquipmentSlot.OFFHAND, stack);
            this.setDropChance(EquipmentSlot.OFFHAND, 0f); // never dropped as loot
            this.yoinkTicks = 0;
            this.playSound(SoundEvents.ITEM_PICKUP, 0.6f, 1.4f);
            this.say(TimLines.YOINK);
            this.endTask();
        } else if (this.taskTicks % 10 == 1) {
            this.getNavigation().moveTo(item, 1.3);
        }
    }

    /**
     * A yoinked item in his hand: without mob griefing he gives it back at
     * once; otherwise he keeps it for a while, then eats it or stashes it away.
     */
    private void tickHeldYoink(ServerLevel level, boolean griefing) {
        ItemStack held = this.getOffhandItem();
        if (held.isEmpty()) return;

        if (!griefing) {
            // Toss it back to the target, or drop it at his feet.
            ServerPlayer target = this.resolveTarget(level);
            this.dropYoink(level, target);
            return;
        }

        if (++this.yoinkTicks < YOINK_KEEP_TICKS) return;

        boolean food = held.has(DataComponents.FOOD);
        this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        if (food && this.random.nextBoolean()) {
            // Food: eat it.
            this.playSound(SoundEvents.GENERIC_EAT.value(), 0.8f, 1.0f);
            this.playSound(SoundEvents.PLAYER_BURP, 0.6f, 1.0f);
        } else {
            // Otherwise stash it away.
            this.playSound(SoundEvents.BUNDLE_INSERT, 0.8f, 1.0f);
        }
        this.say(TimLines.KEPT);
    }

    /** Toss a held item toward {@code towards}, or just drop it if null. */
    private void dropYoink(ServerLevel level, @Nullable Player towards) {
        ItemStack held = this.getOffhandItem();
        if (held.isEmpty()) return;
        this.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        ItemEntity e = new ItemEntity(level, this.getX(), this.getEyeY() - 0.3, this.getZ(), held);
        Vec3 toss = towards == null ? Vec3.ZERO
                : towards.position().subtract(this.position()).normalize().scale(0.18);
        e.setDeltaMovement(toss.x, 0.25, toss.z);
        e.setThrower(this);
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
        this.say(TimLines.DROPPED);
    }

    /** A block he could carry off: loaded, a plain solid cube, with no player standing on it. */
    private static boolean canMove(ServerLevel level, BlockPos pos) {
        if (!level.isLoaded(pos)) return false;
        BlockState s = level.getBlockState(pos);
        if (s.isAir() || s.hasBlockEntity() || !s.getFluidState().isEmpty()) return false;
        if (!s.isCollisionShapeFullBlock(level, pos)) return false; // fences, walls, slabs: leave them alone
        if (s.getDestroySpeed(level, pos) < 0) return false; // bedrock
        if (s.isSignalSource() || PoiTypes.hasPoi(s)) return false; // levers, workstations, beds...
        if (s.getBlock() instanceof PistonBaseBlock || s.getBlock() instanceof NoteBlock
                || s.getBlock() instanceof RedstoneLampBlock || s.getBlock() instanceof CraftingTableBlock
                || s.is(Blocks.TNT)) return false;
        for (Direction dir : Direction.values()) { // neighbours must be air, liquid or full blocks
            BlockPos n = pos.relative(dir);
            BlockState ns = level.getBlockState(n);
            if (ns.isAir() || ns.getBlock() instanceof LiquidBlock) continue;
            if (!ns.isCollisionShapeFullBlock(level, n)) return false; // torch, sign, carpet attached
            if (dir == Direction.UP && ns.getBlock() instanceof FallingBlock) return false; // sand above would fall
        }
        // Can't move a block a player is standing on.
        return level.getEntitiesOfClass(Player.class,
                new AABB(pos.above()).inflate(0.3, 0, 0.3)).isEmpty();
    }

    private static boolean canPlace(ServerLevel level, BlockPos pos, BlockState state) {
        if (!level.isLoaded(pos) || !level.getBlockState(pos).isAir()
                || !level.getFluidState(pos).isEmpty()) return false;
        BlockPos below = pos.below();
        if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) return false;
        if (!level.getEntities((Entity) null, new AABB(pos)).isEmpty()) return false;
        return state.canSurvive(level, pos);
    }

    /** A random free spot near {@code from} to put the block, or null. */
    @Nullable
    private BlockPos pickDestination(ServerLevel level, BlockPos from, BlockState state) {
        // Random spots within 4 blocks across and 1 up or down, never the
        // source itself or its four direct neighbours.
        for (int i = 0; i < 32; i++) {
            int dx = this.random.nextInt(9) - 4;
            int dz = this.random.nextInt(9) - 4;
            int dy = this.random.nextInt(3) - 1;
            if (Math.abs(dx) + Math.abs(dz) < 2) continue;
            BlockPos to = from.offset(dx, dy, dz);
            if (canPlace(level, to, state)) return to;
        }
        return null;
    }

    private void tickMoveBlock(ServerLevel level) {
        BlockState carried = this.getCarried();
        if (carried == null) {
            // Phase 1: walk to the source and pick it up.
            BlockPos from = this.carryFrom;
            if (from == null || this.taskTicks > 400 || !TimEntity.canMove(level, from)) {
                this.endTask();
                return;
            }
            this.setTimPose(POSE_CREEP);
            this.getLookControl().setLookAt(Vec3.atCenterOf(from));
            if (this.near(from, 2.8)) {
                BlockState state = level.getBlockState(from);
                BlockPos to = this.pickDestination(level, from, state);
                if (to == null) { // nowhere sensible to put it: leave it be
                    this.endTask();
                    return;
                }
                level.removeBlock(from, false);
                this.entityData.set(DATA_CARRIED, Optional.of(state));
                this.playSound(state.getSoundType().getHitSound(), 0.8f, 1.0f);
                this.carryTo = to;
                this.taskTicks = 0;
            } else if (this.taskTicks % 10 == 1) {
                this.getNavigation().moveTo(from.getX() + 0.5, from.getY() + 1, from.getZ() + 0.5, 1.0);
            }
            return;
        }

        // Phase 2: carry it to the drop spot and place it.
        BlockPos to = this.carryTo;
        this.setTimPose(POSE_NORMAL);
        if (to == null || this.taskTicks > 300) {
            this.putBackCarried(level);
            this.endTask();
            return;
        }
        this.getLookControl().setLookAt(Vec3.atCenterOf(to));
        if (this.near(to, 2.8)) {
            if (TimEntity.canPlace(level, to, carried)) {
                level.setBlockAndUpdate(to, carried);
                this.entityData.set(DATA_CARRIED, Optional.empty());
                this.playSound(carried.getSoundType().getPlaceSound(), 1.0f, 0.9f);
                this.say(TimLines.MOVED);
                this.endTask();
            } else {
                // Destination filled up or unsupported while we walked: new spot, keep carrying.
                this.carryTo = this.pickDestination(level, this.carryFrom == null ? to : this.carryFrom, carried);
            }
        } else if (this.taskTicks % 10 == 1) {
            this.getNavigation().moveTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5, 1.0);
        }
    }

    /** Put a carried block back in the world (or drop it as an item). */
    public void putBackCarried(ServerLevel level) {
        BlockState carried = this.getCarried();
        if (carried == null) return;
        this.entityData.set(DATA_CARRIED, Optional.empty());
        List<BlockPos> spots = new ArrayList<>();
        if (this.carryFrom != null) spots.add(this.carryFrom);
        if (this.carryTo != null) spots.add(this.carryTo);
        BlockPos feet = this.blockPosition();
        for (BlockPos p : BlockPos.betweenClosed(feet.offset(-2, -1, -2), feet.offset(2, 1, 2))) {
            spots.add(p.immutable());
        }
        for (BlockPos p : spots) {
            if (level.isLoaded(p) && level.getBlockState(p).isAir()
                    && carried.canSurvive(level, p) && level.getEntities((Entity) null, new AABB(p)).isEmpty()) {
                level.setBlockAndUpdate(p, carried);
                return;
            }
        }
        ItemEntity e = new ItemEntity(level, this.getX(), this.getY() + 0.5, this.getZ(),
                new ItemStack(carried.getBlock()));
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
    }

    /** A spot near the target where one of the posters fits, or null. */
    @Nullable
    private Painting findPosterSpot(ServerLevel level, ServerPlayer target) {
        List<Holder<PaintingVariant>> variants = new ArrayList<>(TimPosters.variants(level));
        if (variants.isEmpty()) return null;
        List<Direction> dirs = new ArrayList<>(List.of(
                Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST));
        BlockPos centre = target.blockPosition();
        for (int i = 0; i < 48; i++) {
            BlockPos pos = centre.offset(this.random.nextInt(15) - 7, this.random.nextInt(4),
                    this.random.nextInt(15) - 7);
            if (!level.isLoaded(pos) || !level.getBlockState(pos).isAir()) continue;
            Collections.shuffle(dirs, new Random(this.random.nextLong()));
            Collections.shuffle(variants, new Random(this.random.nextLong()));
            for (Direction dir : dirs) {
                for (Holder<PaintingVariant> v : variants) {
                    Painting p = new Painting(level, pos, dir, v);
                    if (p.survives()) return p;
                }
            }
        }
        return null;
    }

    private void tickPoster(ServerLevel level) {
        Painting p = this.poster;
        if (p == null || this.taskTicks > 400) {
            this.endTask();
            return;
        }
        BlockPos at = p.getPos();
        this.setTimPose(POSE_CREEP);
        this.getLookControl().setLookAt(Vec3.atCenterOf(at));
        if (this.near(at, 3.5)) {
            if (p.survives()) {
                level.addFreshEntity(p);
                p.playPlacementSound();
                this.postersHung++;
                this.say(TimLines.POSTER);
            }
            this.endTask();
        } else if (this.taskTicks % 10 == 1) {
            this.getNavigation().moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 1.0);
        }
    }

    // --- Bomb prank -----------------------------------------------------------

    /** Start the bomb prank: bring the bomb to the target. */
    private void startBomb() {
        this.task = Task.BOMB;
        this.bombStage = BombStage.BRING;
        this.taskTicks = 0;
        this.setHoldingBomb(true);
    }

    private void bombStage(BombStage stage) {
        this.bombStage = stage;
        this.taskTicks = 0;
    }

    /**
     * The prank in five beats: BRING the bomb up to the target, SET it down
     * in front of them, RUN off, WATCH it until it is gone, then CHEER.
     */
    private void tickBomb(ServerLevel level, ServerPlayer target) {
        switch (this.bombStage) {
            case BRING -> {
                this.setTimPose(POSE_NORMAL);
                this.getLookControl().setLookAt(target, 30, 30);
                if (this.taskTicks > 600) { // took too long: give up
                    this.endTask();
                    return;
                }
                if (this.distanceToSqr(target) < 2.6 * 2.6 && this.onGround()) {
                    this.getNavigation().stop();
                    this.say(TimLines.BOMB_SET);
                    this.bombStage(BombStage.SET);
                } else if (this.taskTicks % 10 == 1) {
                    this.getNavigation().moveTo(target, 1.1);
                }
            }
            case SET -> {
                this.getLookControl().setLookAt(target, 30, 30);
                if (this.taskTicks >= 12) {
                    Vec3 ahead = target.position().subtract(this.position()).multiply(1, 0, 1);
                    ahead = ahead.lengthSqr() < 1.0E-4 ? Vec3.ZERO : ahead.normalize().scale(0.7);
                    Vec3 at = this.position().add(ahead);
                    Vec3 floor = TimManager.ground(level, at);
                    at = floor != null ? new Vec3(at.x, floor.y, at.z) : this.position();
                    this.setHoldingBomb(false);
                    this.bombSet = true;
                    this.bomb = TrollBombEntity.place(level, at,
                            TimManager.yawTowards(at, target.position()), this);
                    this.bombAt = at;
                    this.bombStage(BombStage.RUN);
                }
            }
            case RUN -> {
                Vec3 from = this.bombAt == null ? this.position() : this.bombAt;
                if (this.taskTicks == 1) {
                    Vec3 away = DefaultRandomPos.getPosAway(this, 7, 3, from);
                    if (away == null) {
                        Vec3 off = this.position().subtract(from).multiply(1, 0, 1);
                        away = this.position().add(off.lengthSqr() < 1.0E-4 ? new Vec3(5, 0, 0)
                                : off.normalize().scale(5));
                    }
                    this.getNavigation().moveTo(away.x, away.y, away.z, 1.5);
                } else if (this.getNavigation().isDone() || this.taskTicks > 40) {
                    this.getNavigation().stop();
                    this.bombStage(BombStage.WATCH);
                }
            }
            case WATCH -> {
                if (this.bombAt != null) this.getLookControl().setLookAt(this.bombAt);
                if (this.bomb == null || this.bomb.isRemoved()) { // gone: cheer
                    this.setTimPose(POSE_CHEER);
                    this.say(TimLines.BOMB_BOOM);
                    this.bombStage(BombStage.CHEER);
                } else if (this.taskTicks > 200) { // waited long enough
                    this.endTask();
                }
            }
            case CHEER -> {
                if (this.bombAt != null) this.getLookControl().setLookAt(this.bombAt);
                if (this.taskTicks >= 44) this.endTask();
            }
        }
    }

    // --- Getting hit: flee ----------------------------------------------------

    /**
     * Chased off: drops what he is doing, sometimes leaves a bomb and a piece
     * of gear behind, and runs.
     */
    private void startFlee(ServerLevel level, Player attacker) {
        this.putBackCarried(level); // the block goes back before he goes anywhere
        this.endTask();
        this.chasedOff = true;
        this.fleeTicks = 140; // ~7s of running
        this.moveOnIn = -1; // cancel any pending move-on
        this.fleeFrom = attacker.position();
        this.setTimPose(POSE_FLEE);
        this.say(TimLines.FLEE);
        // Sometimes leaves a bomb behind (once per visit).
        if (!this.bombSet && !this.isDragonRider()
                && this.random.nextDouble() < TimManager.config().bombChanceOnChaseOff) {
            this.bombSet = true;
            this.bombAt = this.position();
            this.bomb = TrollBombEntity.place(level, this.position(),
                    TimManager.yawTowards(this.position(), attacker.position()), this);
        }
        // Sometimes drops a random piece of the gear he wears.
        if (this.random.nextInt(3) == 0) {
            List<Byte> worn = new ArrayList<>();
            for (byte piece : new byte[]{GLASSES, CROCS, MIC}) {
                if (this.wears(piece)) worn.add(piece);
            }
            if (!worn.isEmpty()) {
                this.dropGear(level, worn.get(this.random.nextInt(worn.size())));
            }
        }
    }

    private void tickFlee(ServerLevel level) {
        this.fleeTicks--;
        Vec3 from = this.fleeFrom == null ? this.position() : this.fleeFrom;
        // Re-path away from his pursuer now and then.
        if (this.fleeTicks % 20 == 19 || this.getNavigation().isDone()) {
            Vec3 away = DefaultRandomPos.getPosAway(this, 20, 7, from);
            if (away != null) this.getNavigation().moveTo(away.x, away.y, away.z, 1.8);
        }
        // The flee ends when the timer runs out or once he is ~24 blocks clear.
        if (this.fleeTicks <= 0 || this.position().distanceToSqr(from) > 24.0 * 24.0) {
            this.fleeTicks = 0;
            this.setTimPose(POSE_NORMAL);
            this.stareAt = from.add(0, 1.6, 0); // his last look is at what chased him
            this.playSound(TimSounds.GETAWAY, 4f, 1.0f); // loud
            this.leaveSoon(22);
        }
    }

    // --- Dropping gear ---------------------------------------------------------

    /** The item for one gear piece. */
    public ItemStack gearStack(byte piece) {
        return new ItemStack(
                piece == GLASSES ? Tim.COOL_GLASSES : piece == CROCS ? Tim.CROCS : Tim.MICROPHONE);
    }

    /** Pop one gear piece off him as an item entity that never despawns. */
    public void dropGear(ServerLevel level, byte piece) {
        if (!this.wears(piece)) return;
        this.setGear((byte) (this.getGear() & ~piece));
        double y = this.getY() + (piece == GLASSES ? 1.1 : piece == MIC ? 0.6 : 0.2);
        ItemEntity e = new ItemEntity(level, this.getX(), y, this.getZ(), this.gearStack(piece));
        e.setDeltaMovement(this.random.nextGaussian() * 0.08, 0.3, this.random.nextGaussian() * 0.08);
        e.setThrower(this);
        e.setDefaultPickUpDelay();
        e.setUnlimitedLifetime();
        level.addFreshEntity(e);
        this.playSound(SoundEvents.ITEM_PICKUP, 0.8f, 0.6f);
    }

    /** A puff of smoke and a teleport sound at his position. */
    public void poof(ServerLevel level) {
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 0.7, this.getZ(),
                24, 0.35, 0.5, 0.35, 0.02);
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.FOX_TELEPORT, SoundSource.NEUTRAL, 0.8f, 1.3f);
    }

    // --- Riding the dragon -----------------------------------------------------

    public void mountDragon(EnderDragon dragon) {
        this.setGear(ALL_GEAR);
        this.dragonStage = DragonStage.NONE;
        this.firstDragon = dragon.getDragonFight() != null && !dragon.getDragonFight().hasPreviouslyKilledDragon();
        this.fightOrigin = dragon.getFightOrigin();
        this.onDragon = this.startRiding(dragon, true, false); // forced
        this.dragonChatTicks = 300; // ~15s
        this.dragonHealth = dragon.getHealth();
        this.cheeredHeal = false;
    }

    /** On the dragon he sits at {@link #dragonSeat}. */
    @Override
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        if (vehicle instanceof EnderDragon dragon) {
            return dragon.getPassengerRidingPosition(this).subtract(dragonSeat(dragon));
        }
        return super.getVehicleAttachmentPoint(vehicle);
    }

    /**
     * The point on the dragon's back where he sits, following its wing-flap
     * bounce, roll, pitch and heading.
     */
    public static Vec3 dragonSeat(EnderDragon dragon) {
        DragonFlightHistory history = dragon.flightHistory;
        float bounce = Mth.sin(dragon.flapTime * Mth.TWO_PI - 1) + 1;
        bounce = (bounce * bounce + 2 * bounce) * 0.05f;
        Vec3 p = new Vec3(0, -13.5, 7).zRot(-dragonRoll(dragon) * Mth.DEG_TO_RAD)
                .add(0, 20, 8)
                .xRot(-bounce * 2 * Mth.DEG_TO_RAD)
                .add(0, (bounce - 2) * 16, -48)
                .scale(0.0625)
                .add(0, -1.501, 0);
        p = new Vec3(-p.x, -p.y, p.z + 1)
                .xRot(-dragonPitch(dragon) * Mth.DEG_TO_RAD)
                .yRot(-history.get(7).yRot() * Mth.DEG_TO_RAD);
        return dragon.position().add(p);
    }

    public static float dragonPitch(EnderDragon dragon) {
        return (float) (dragon.flightHistory.get(5).y() - dragon.flightHistory.get(10).y()) * 10f;
    }

    public static float dragonRoll(EnderDragon dragon) {
        return -Mth.wrapDegrees(dragon.flightHistory.get(5).yRot() - dragon.flightHistory.get(10).yRot()) * 1.5f;
    }

    /** While riding: cheer, watch the nearest player and comment on the fight. */
    private void tickRiding(ServerLevel level, EnderDragon dragon) {
        this.setTimPose(POSE_CHEER); // arms up for the whole ride
        Player watcher = level.getNearestPlayer(this, 96);
        if (watcher != null) this.getLookControl().setLookAt(watcher, 30, 30);
        if (dragon.dragonDeathTime > 0 || !dragon.isAlive()) { // dragon dying or dead: get off
            this.stopRiding();
            this.onDragon = false;
            this.startFalling(level);
        } else {
            if (this.tickCount % 20 == 0) { // cheer once when a crystal heals the dragon
                float hp = dragon.getHealth();
                if (dragon.nearestCrystal != null && hp > this.dragonHealth) {
                    if (!this.cheeredHeal && this.dragonLine(TimLines.DRAGON_HEALS)) this.cheeredHeal = true;
                } else {
                    this.cheeredHeal = false;
                }
                this.dragonHealth = hp;
            }
            if (--this.dragonChatTicks <= 0) {
                this.dragonChatTicks = 300 + this.random.nextInt(200);
                this.dragonLine(TimLines.pick(TimLines.DRAGON, this.random));
            }
        }
    }

    /** Says a dragon line unless one was said recently. Returns whether it went out. */
    public boolean dragonLine(String line) {
        return this.dragonLine(line, false);
    }

    /** As {@link #dragonLine(String)}, but {@code force} ignores the gap. */
    public boolean dragonLine(String line, boolean force) {
        if (this.dragonLineGap > 0 && !force) return false;
        this.dragonLineGap = DRAGON_LINE_GAP;
        this.say(line);
        return true;
    }

    private void startFalling(ServerLevel level) {
        this.dragonStage = DragonStage.FALLING;
        this.fallTicks = 0;
        this.setTimPose(POSE_FLEE);
        // Nothing below him: drop him near the fight origin instead.
        if (level.getHeight(Heightmap.Types.MOTION_BLOCKING, this.getBlockX(), this.getBlockZ())
                <= level.getMinY()) this.landByPortal(level);
    }

    private void landByPortal(ServerLevel level) {
        int x = this.fightOrigin.getX() + 4;
        int z = this.fightOrigin.getZ() + 4;
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        this.teleportTo(x + 0.5, Math.max(y, level.getMinY() + 1) + 8, z + 0.5); // drop in
    }

    private void tickAfterDragon(ServerLevel level) {
        if (this.dragonStage == DragonStage.FALLING) {
            this.fallTicks++;
            if (this.getY() < level.getMinY() + 4) this.landByPortal(level); // void fall guard
            if (this.onGround() || this.fallTicks > 400) {
                this.setTimPose(POSE_NORMAL);
                this.say(TimLines.GG);
                // The first dragon makes him drop all his gear, later ones a random piece.
                if (this.firstDragon) {
                    this.dropGear(level, GLASSES);
                    this.dropGear(level, CROCS);
                    this.dropGear(level, MIC);
                } else {
                    byte[] pieces = {GLASSES, CROCS, MIC};
                    this.dropGear(level, pieces[this.random.nextInt(3)]);
                }
                // In the End with a dragon fight: head for the exit portal.
                if (level.dimension() == Level.END && level.getDragonFight() != null) {
                    this.dragonStage = DragonStage.PORTAL;
                    this.runTicks = 0; // reused as the portal timeout
                    this.hideSpot = null;
                } else {
                    this.dragonStage = DragonStage.RUNNING;
                    this.runTicks = 90; // ~4.5s of running away, then he leaves
                }
            }
            return;
        }
        if (this.dragonStage == DragonStage.PORTAL) {
            this.tickToPortal(level);
            return;
        }
        this.setTimPose(POSE_FLEE);
        if (this.runTicks % 20 == 0) {
            Vec3 away = DefaultRandomPos.getPosAway(this, 16, 5, Vec3.atCenterOf(this.fightOrigin));
            if (away != null) this.getNavigation().moveTo(away.x, away.y, away.z, 1.6);
        }
        if (--this.runTicks <= 0) TimManager.leave(this);
    }

    /**
     * Heads for the End exit portal: hops down off high obsidian, hides
     * behind the nearest pillar while the portal is closed, and jumps in once
     * it is open. Gives up and leaves after a minute.
     */
    private void tickToPortal(ServerLevel level) {
        if (this.inExitPortal(level)) {
            level.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY() + 0.9, this.getZ(),
                    40, 0.3, 0.6, 0.3, 0.4);
            this.discard();
            TimManager.leave(this);
            return;
        }
        if (++this.runTicks > 1200) { // gives up after a minute
            TimManager.leave(this);
            return;
        }
        BlockPos podium = EnderDragonFight.getPodiumLocation(this.fightOrigin);
        Vec3 centre = Vec3.atBottomCenterOf(podium);
        Vec3 flat = new Vec3(this.getX() - centre.x, 0, this.getZ() - centre.z);
        double dist = flat.horizontalDistance();
        Vec3 out = dist < 0.01 ? new Vec3(1, 0, 0) : flat.scale(1.0 / dist); // direction away from the centre
        // A surface block two steps out from the podium on his side: end portal once it is open.
        BlockPos ring = podium.offset((int) Math.round(out.x * 2), 0, (int) Math.round(out.z * 2));
        ring = ring.atY(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ring.getX(), ring.getZ()));
        // Standing on obsidian far above the portal: hop toward the centre.
        if (this.onGround() && this.getY() > ring.getY() + 10 && this.getNavigation().isDone()
                && this.runTicks % 20 == 0 && level.getBlockState(this.getOnPos()).is(Blocks.OBSIDIAN)) {
            this.setDeltaMovement(-out.x * 0.6, 0.4, -out.z * 0.6);
            this.needsSync = true;
            return;
        }
        if (!level.getBlockState(ring).is(Blocks.END_PORTAL)) {
            // Portal closed. On the podium: hop off it.
            if (dist < 2.5 && this.onGround() && this.getNavigation().isDone()
                    && this.runTicks % 20 == 0) {
                this.setDeltaMovement(out.x * 0.45, 0.5, out.z * 0.45);
                this.needsSync = true;
                return;
            }
            if (this.runTicks % 20 == 1) this.hideSpot = this.hidingSpot(level, centre);
            Vec3 spot = this.hideSpot;
            if (spot == null) { // no pillar to hide behind: just wait
                this.setTimPose(POSE_CREEP);
                return;
            }
            if (Mth.square(spot.x - this.getX()) + Mth.square(spot.z - this.getZ()) > 1.5 * 1.5) {
                this.setTimPose(POSE_FLEE); // running to the pillar
                if (this.runTicks % 10 == 1 || this.getNavigation().isDone() && this.runTicks % 5 == 0) {
                    this.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.6);
                }
            } else {
                this.getNavigation().stop(); // hiding: peek at the portal
                this.setTimPose(POSE_CREEP);
                this.getLookControl().setLookAt(centre.x, ring.getY() + 1, centre.z);
            }
            return;
        }
        // Portal open: run to its rim, then jump in.
        this.setTimPose(POSE_FLEE);
        if (dist > 5.2) {
            if (this.runTicks % 10 == 1 || this.getNavigation().isDone() && this.runTicks % 5 == 0) {
                Vec3 rim = centre.add(out.scale(3.0));
                this.getNavigation().moveTo(rim.x, ring.getY() + 1, rim.z, 1.6);
            }
            return;
        }
        this.getNavigation().stop();
        this.getLookControl().setLookAt(centre.x, ring.getY() + 0.5, centre.z);
        if (this.onGround()) {
            // Jump toward the centre; from right next to the podium, a small hop back out.
            double speed = dist < 1.5 ? -0.2 : Mth.clamp((dist - 1.8) / 8.0, 0.08, 0.45);
            this.setDeltaMovement(-out.x * speed, 0.5, -out.z * speed);
            this.needsSync = true;
            this.setTimPose(POSE_CHEER);
        }
    }

    /**
     * A spot just outside the nearest End spike, on its far side from the
     * players near the portal (or from the portal itself), or null.
     */
    @Nullable
    private Vec3 hidingSpot(ServerLevel level, Vec3 portal) {
        EndSpikeFeature.EndSpike pillar = null;
        double best = Double.MAX_VALUE;
        for (EndSpikeFeature.EndSpike spike : EndSpikeFeature.getSpikesForLevel(level)) {
            double d = Mth.square(spike.getCenterX() + 0.5 - this.getX())
                    + Mth.square(spike.getCenterZ() + 0.5 - this.getZ());
            if (d < best) {
                best = d;
                pillar = spike;
            }
        }
        if (pillar == null) return null;
        // Average position of the players near the portal; the portal itself if there are none.
        double sx = 0, sz = 0;
        int n = 0;
        for (ServerPlayer p : level.players()) {
            if (p.isAlive() && !p.isSpectator() && p.distanceToSqr(portal) < 160 * 160) {
                sx += p.getX();
                sz += p.getZ();
                n++;
            }
        }
        double px = pillar.getCenterX() + 0.5, pz = pillar.getCenterZ() + 0.5;
        double fromX = n > 0 ? sx / n : portal.x;
        double fromZ = n > 0 ? sz / n : portal.z;
        // Players right at the pillar give no direction: use the portal's instead.
        double a = Mth.square(px - fromX) + Mth.square(pz - fromZ) < 0.25
                ? Math.atan2(pz - portal.z, px - portal.x)
                : Math.atan2(pz - fromZ, px - fromX);
        double r = pillar.getRadius() + 1.8; // just outside the pillar
        for (double turn : new double[]{0, 0.4, -0.4, 0.8, -0.8, 1.2, -1.2}) {
            double x = px + Math.cos(a + turn) * r;
            double z = pz + Math.sin(a + turn) * r;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
            if (y > level.getMinY() + 1) return new Vec3(x, y, z);
        }
        return null;
    }

    /** Whether he is touching an End portal block. */
    private boolean inExitPortal(ServerLevel level) {
        return level.getBlockStates(this.getBoundingBox().deflate(0.05))
                .anyMatch(s -> s.is(Blocks.END_PORTAL));
    }
}
