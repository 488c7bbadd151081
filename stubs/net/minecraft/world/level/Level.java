// Stand-in for Minecraft's Level: a flat world of stone up to y 63 and air above (in the End an island of end stone in the void), with placed blocks kept in a map, and its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Blocks come from a fixed terrain rule overlaid by a map of placed states. There are no chunks,
 * lighting, neighbour updates or client sync, and entities live in one plain list that tick walks.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final int MIN_Y = -64, MAX_Y = 320, SURFACE = 63, ISLAND = 150;

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules;
    private final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, GameRules gameRules) {
        this.dimension = dimension;
        this.gameRules = gameRules;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.parse("dimension")), Identifier.parse(name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        // Always false, so client-only branches never run against this level.
        return false;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public int getMinY() {
        return MIN_Y;
    }

    // --- blocks

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = placed.get(pos);
        if (s != null) return s;
        if (pos.getY() < MIN_Y || pos.getY() > SURFACE) return Blocks.AIR.defaultBlockState();
        if (dimension != END) return Blocks.STONE.defaultBlockState();
        return ((long) pos.getX() * pos.getX() + (long) pos.getZ() * pos.getZ() < ISLAND * ISLAND ? Blocks.END_STONE : Blocks.AIR).defaultBlockState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (!isLoaded(pos)) return false;
        placed.put(pos, state);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    /** Breaks a block, dropping what it drops by hand when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof net.minecraft.server.level.ServerLevel server) {
            for (ItemStack s : Block.getDrops(state, server, pos, null, breaker, ItemStack.EMPTY)) Block.popResource(server, pos, s);
        }
        return removeBlock(pos, false);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isLoaded(BlockPos pos) {
        // Only the height range counts, while Minecraft also needs the chunk to be loaded.
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    public Stream<BlockState> getBlockStates(AABB box) {
        List<BlockState> out = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            out.add(getBlockState(p));
        }
        return out.stream();
    }

    public boolean noCollision(AABB box) {
        return getBlockStatesInside(box).noneMatch(BlockState::isSolid);
    }

    public boolean noCollision(Entity entity, AABB box) {
        // The entity is ignored and only blocks are tested, while Minecraft also checks entity
        // collisions and the world border.
        return noCollision(box);
    }

    private Stream<BlockState> getBlockStatesInside(AABB box) {
        return getBlockStates(new AABB(box.minX, box.minY, box.minZ, box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7));
    }

    /** The height above the highest solid block of a column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type gives the same height.
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (getBlockState(new BlockPos(x, y, z)).isSolid()) return y + 1;
        }
        return MIN_Y;
    }

    /** Full daylight with open sky above, darkness under a roof. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 15 : 0;
    }

    /** Walks the ray in small steps and stops at the first solid block. */
    public HitResult clip(ClipContext c) {
        // The context's block mode, fluid mode and entity are ignored, and a hit reports the
        // sample point rather than the exact block face.
        Vec3 d = c.to().subtract(c.from());
        int steps = (int) Math.ceil(d.length() * 10);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = c.from().add(d.scale(steps == 0 ? 0 : (double) i / steps));
            if (getBlockState(BlockPos.containing(p)).isSolid()) return new HitResult(HitResult.Type.BLOCK, p);
        }
        return new HitResult(HitResult.Type.MISS, c.to());
    }

    // --- entities

    public boolean addFreshEntity(Entity e) {
        if (entities.contains(e)) return false;
        e.setLevel(this);
        entities.add(e);
        onEntityAdded(e);
        return true;
    }

    protected void onEntityAdded(Entity e) {
    }

    public void removeEntity(Entity e) {
        if (entities.remove(e)) onEntityRemoved(e);
    }

    protected void onEntityRemoved(Entity e) {
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box)) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }

    public abstract List<? extends Player> players();

    public Player getNearestPlayer(Entity from, double range) {
        Player best = null;
        // A negative range does not mean unlimited as it does in Minecraft. Here -1 finds only
        // players within one block.
        for (Player p : players()) {
            if (!p.isSpectator() && p.distanceToSqr(from) < range * range && (best == null || p.distanceToSqr(from) < best.distanceToSqr(from))) best = p;
        }
        return best;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    // --- what players hear and see

    /** Each player in earshot but {@code except} hears it; louder sounds carry further. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (Player p : players()) {
            if (p != except && p instanceof ServerPlayer sp && p.distanceToSqr(x, y, z) < Math.pow(16.0 * Math.max(1.0F, volume), 2)) {
                sp.connection.send(new ClientboundSoundPacket(sound, volume));
            }
        }
    }

    public void playSound(Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch);
    }

    public void gameEvent(GameEvent event, Vec3 at, GameEvent.Context context) {
        // Sends a packet to each server player within 16 blocks, while Minecraft passes game
        // events to vibration listeners, not to clients.
        for (Player p : players()) {
            if (p instanceof ServerPlayer sp && p.distanceToSqr(at) < 16 * 16) sp.connection.send(new ClientboundGameEventPacket(event));
        }
    }

    /** Particles are drawn by clients; the stand-in game draws none. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved()) continue;
            e.tickCount++;
            e.tick();
        }
    }
}
