// Stand-in for Minecraft's Entity: position, motion with block collision, riding, removal and synced data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private final int id = nextId++;
    protected final RandomSource random = RandomSource.create();
    private UUID uuid = new UUID(random.nextLong(), random.nextLong());
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean needsSync;
    public boolean blocksBuilding;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** Entities that sync nothing, or save nothing, keep these empty. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION
    }

    public enum MovementEmission {
        NONE, SOUNDS, EVENTS, ALL
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public RandomSource getRandom() {
        return random;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** The void: below the world's bottom less 64, fell_out_of_world damage every tick. */
    public void tick() {
        // Minecraft discards a non-living entity below this depth and hurts only living ones; here
        // every entity gets the damage call, which the base hurtServer ignores, and tickCount is
        // never advanced.
        if (position.y < level().getMinY() - 64 && level() instanceof ServerLevel server) {
            hurtServer(server, server.damageSources().source(DamageTypes.FELL_OUT_OF_WORLD), 4.0F);
        }
    }

    // --- position and facing

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public int getBlockX() {
        return Mth.floor(position.x);
    }

    public int getBlockY() {
        return Mth.floor(position.y);
    }

    public int getBlockZ() {
        return Mth.floor(position.z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    /** The block under the feet. */
    public BlockPos getOnPos() {
        return BlockPos.containing(position.x, position.y - 0.2, position.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void teleportTo(double x, double y, double z) {
        // Passengers are not moved here; Minecraft teleports them along with the entity.
        setPos(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void snapTo(Vec3 at, float yRot, float xRot) {
        snapTo(at.x, at.y, at.z, yRot, xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public float getYRot(float partialTicks) {
        // partialTicks is ignored; Minecraft interpolates from the previous tick's yaw.
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public AABB getBoundingBox() {
        return type.getSpawnAABB(position.x, position.y, position.z);
    }

    public EntityAttachments getAttachments() {
        return new EntityAttachments(type.getWidth(), type.getHeight());
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public double distanceToSqr(Vec3 p) {
        return position.distanceToSqr(p);
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.position);
    }

    public float distanceTo(Entity e) {
        return (float) Math.sqrt(distanceToSqr(e));
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public Vec3 getViewVector(float partialTicks) {
        // partialTicks is ignored; Minecraft interpolates both angles.
        return Vec3.directionFromRotation(getXRot(), getYRot());
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    // --- motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public void applyGravity() {
        if (getDefaultGravity() != 0) setDeltaMovement(deltaMovement.add(0, -getDefaultGravity(), 0));
    }

    public float maxUpStep() {
        return 0.0F;
    }

    /** Moves by {@code d}, stopped by solid blocks; a blocked walk steps up to maxUpStep. */
    public void move(MoverType type, Vec3 d) {
        // The MoverType is ignored here, while Minecraft treats piston moves apart and afterwards
        // scales motion by the block's speed factor, which this stub never does.
        AABB box = getBoundingBox();
        Vec3 done = collide(box, d);
        if (maxUpStep() > 0 && (onGround || d.y < 0 && done.y != d.y) && (done.x != d.x || done.z != d.z)) {
            Vec3 up = collide(box, new Vec3(0, maxUpStep(), 0));
            Vec3 over = collide(box.move(up), new Vec3(d.x, 0, d.z));
            Vec3 down = collide(box.move(up).move(over), new Vec3(0, -up.y, 0));
            Vec3 stepped = up.add(over).add(down);
            if (stepped.horizontalDistance() > done.horizontalDistance()) done = stepped;
        }
        setPos(position.x + done.x, position.y + done.y, position.z + done.z);
        onGround = d.y < 0 && done.y != d.y;
        setDeltaMovement(done.x != d.x ? 0 : deltaMovement.x, done.y != d.y ? 0 : deltaMovement.y, done.z != d.z ? 0 : deltaMovement.z);
    }

    /**
     * The axis order is always y, x, z here; Minecraft moves y first, then the larger of the x and
     * z components.
     */
    private Vec3 collide(AABB box, Vec3 d) {
        double dy = clip(box, 1, d.y);
        box = box.move(0, dy, 0);
        double dx = clip(box, 0, d.x);
        box = box.move(dx, 0, 0);
        double dz = clip(box, 2, d.z);
        return new Vec3(dx, dy, dz);
    }

    /** How far along one axis the box can go before it meets a solid block. */
    private double clip(AABB box, int axis, double m) {
        if (m == 0) return 0;
        AABB swept = box.move(axis == 0 ? m : 0, axis == 1 ? m : 0, axis == 2 ? m : 0);
        AABB all = new AABB(Math.min(box.minX, swept.minX), Math.min(box.minY, swept.minY), Math.min(box.minZ, swept.minZ),
                Math.max(box.maxX, swept.maxX), Math.max(box.maxY, swept.maxY), Math.max(box.maxZ, swept.maxZ));
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(all.minX, all.minY, all.minZ),
                BlockPos.containing(all.maxX - 1.0E-7, all.maxY - 1.0E-7, all.maxZ - 1.0E-7))) {
            // Each solid block counts as a full cube here; Minecraft uses each block's collision
            // shape, so slabs, stairs and fences collide differently.
            if (!level.getBlockState(p).isSolid()) continue;
            AABB b = new AABB(p);
            boolean overlaps = (axis == 0 || box.minX < b.maxX && box.maxX > b.minX)
                    && (axis == 1 || box.minY < b.maxY && box.maxY > b.minY)
                    && (axis == 2 || box.minZ < b.maxZ && box.maxZ > b.minZ);
            if (!overlaps) continue;
            double lo = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double hi = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double bLo = axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ;
            double bHi = axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ;
            if (m > 0 && bLo >= hi - 1.0E-7) m = Math.min(m, bLo - hi);
            else if (m < 0 && bHi <= lo + 1.0E-7) m = Math.max(m, bHi - lo);
        }
        return m;
    }

    /** The stand-in world has no fire, cobwebs or other blocks that act on what touches them. */
    protected void applyEffectsFromBlocks() {
    }

    public void updateFluidInteraction() {
    }

    public boolean isInWater() {
        // Any non-empty fluid at the block counts here, lava included; Minecraft tracks only
        // water, set during its fluid update, which is empty here.
        return !level.getFluidState(blockPosition()).isEmpty();
    }

    public boolean isCrouching() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public MoveSimulationType getMoveSimulationType() {
        return MoveSimulationType.SERVER_ONLY;
    }

    protected MovementEmission getMovementEmission() {
        return MovementEmission.ALL;
    }

    // --- life

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        stopRiding();
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
        level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public void handleEntityEvent(byte id) {
    }

    public void onInterpolationStart(InterpolationHandler interpolation) {
    }

    public net.minecraft.network.chat.Component getCustomName() {
        return null;
    }

    public boolean shouldShowName() {
        return false;
    }

    public boolean canUsePortal(boolean allowPassengers) {
        return true;
    }

    public boolean canControlVehicle() {
        return true;
    }

    protected SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Minecraft skips silent entities; this stub has no silence flag and always plays.
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // --- riding

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public boolean startRiding(Entity mount, boolean force, boolean sendEvent) {
        // Only self and removed mounts are refused here; Minecraft also refuses riding loops and
        // mounts that cannot take a passenger.
        if (mount == this || mount.isRemoved()) return false;
        stopRiding();
        vehicle = mount;
        mount.passengers.add(this);
        positionOnVehicle();
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** Keeps a passenger at its seat on the vehicle. */
    public void positionOnVehicle() {
        if (vehicle != null) {
            Vec3 seat = vehicle.getPassengerRidingPosition(this).subtract(getVehicleAttachmentPoint(vehicle));
            setPos(seat.x, seat.y, seat.z);
        }
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position.add(getAttachments().getNullable(EntityAttachment.PASSENGER, 0, yRot));
    }

    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return getAttachments().getNullable(EntityAttachment.VEHICLE, 0, yRot);
    }
}
