// Stand-in for Minecraft's PathNavigation: the shortest walk over the ground by A* over blocks, stepping up one block or down three; not vanilla's pathfinder.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Path path;
    private double speed;
    private int stuck;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** The shortest walk to the spot's column, searching at most 4096 spots; where it can't be reached, the walk to the nearest spot found. */
    public Path createPath(double x, double y, double z, int accuracy) {
        Level level = mob.level();
        BlockPos from = mob.blockPosition();
        BlockPos to = BlockPos.containing(x, y, z);
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>(Map.of(from, 0.0));
        PriorityQueue<Map.Entry<BlockPos, Double>> open = new PriorityQueue<>(Map.Entry.comparingByValue());
        open.add(Map.entry(from, dist(from, to)));
        BlockPos best = from;
        while (!open.isEmpty() && cost.size() < 4096) {
            BlockPos p = open.poll().getKey();
            if (dist(p, to) < dist(best, to)) best = p;
            if (p.getX() == to.getX() && p.getZ() == to.getZ()) break;
            BlockPos[][] steps = new BlockPos[3][3];
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) steps[dx + 1][dz + 1] = dx == 0 && dz == 0 ? null : step(level, p, dx, dz);
            }
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos n = steps[dx + 1][dz + 1];
                    // Diagonal steps only where both sides are open, so no corner is cut.
                    if (n == null || dx != 0 && dz != 0 && (steps[dx + 1][1] == null || steps[1][dz + 1] == null)) continue;
                    double c = cost.get(p) + Math.sqrt(dx * dx + dz * dz + (n.getY() - p.getY()) * (n.getY() - p.getY()));
                    if (c < cost.getOrDefault(n, Double.MAX_VALUE)) {
                        cost.put(n, c);
                        cameFrom.put(n, p);
                        open.add(Map.entry(n, c + dist(n, to)));
                    }
                }
            }
        }
        List<Node> nodes = new ArrayList<>();
        for (BlockPos p = best; p != null; p = cameFrom.get(p)) nodes.add(0, new Node(p.getX(), p.getY(), p.getZ()));
        return nodes.size() > 1 || from.equals(to) ? new Path(nodes) : null;
    }

    private static double dist(BlockPos a, BlockPos b) {
        return Math.sqrt(Math.pow(a.getX() - b.getX(), 2) + Math.pow(a.getY() - b.getY(), 2) + Math.pow(a.getZ() - b.getZ(), 2));
    }

    /** The walkable spot in the next column over: level, one up or up to three down. */
    private static BlockPos step(Level level, BlockPos p, int dx, int dz) {
        for (int dy : new int[] {0, 1, -1, -2, -3}) {
            if (walkable(level, p.offset(dx, dy, dz))) return p.offset(dx, dy, dz);
        }
        return null;
    }

    /** Ground under the spot, and room for feet and head. */
    public static boolean walkable(Level level, BlockPos p) {
        return level.getBlockState(p.below()).isSolid() && !level.getBlockState(p).isSolid() && !level.getBlockState(p.above()).isSolid();
    }

    public Path createPath(Entity e, int accuracy) {
        return createPath(e.getX(), e.getY(), e.getZ(), accuracy);
    }

    public boolean moveTo(Path p, double speed) {
        path = p;
        this.speed = speed;
        stuck = 0;
        if (p != null && p.getNodeCount() > 0) p.advance();
        return p != null;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 0), speed);
    }

    public boolean moveTo(Entity e, double speed) {
        return moveTo(createPath(e, 0), speed);
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public void stop() {
        path = null;
    }

    public Path getPath() {
        return path;
    }

    /** Heads for the next node; a node counts as reached within half a block, and a walk stuck for a second ends. */
    public void tick() {
        if (isDone()) return;
        Node n = path.getNode(path.getNextNodeIndex());
        Vec3 at = new Vec3(n.x + 0.5, n.y, n.z + 0.5);
        double dx = at.x - mob.getX(), dz = at.z - mob.getZ();
        if (dx * dx + dz * dz < 0.25 && Math.abs(at.y - mob.getY()) < 1.2) {
            path.advance();
            stuck = 0;
            if (isDone()) return;
            n = path.getNode(path.getNextNodeIndex());
            at = new Vec3(n.x + 0.5, n.y, n.z + 0.5);
        }
        if (++stuck > 20 && mob.getDeltaMovement().horizontalDistance() < 0.01) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(at.x, at.y, at.z, speed);
    }
}
