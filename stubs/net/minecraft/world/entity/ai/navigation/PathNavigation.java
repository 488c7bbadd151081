// Stand-in for Minecraft's PathNavigation: a straight walk over the ground, one block at a time, stepping up or down one block; not vanilla's pathfinder.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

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

    /** Nodes along the straight line to the target; the path ends early where the ground can't be walked. */
    public Path createPath(double x, double y, double z, int accuracy) {
        Level level = mob.level();
        BlockPos from = mob.blockPosition();
        BlockPos to = BlockPos.containing(x, y, z);
        int steps = Math.max(Math.abs(to.getX() - from.getX()), Math.abs(to.getZ() - from.getZ()));
        List<Node> nodes = new ArrayList<>();
        nodes.add(new Node(from.getX(), from.getY(), from.getZ()));
        int cy = from.getY();
        for (int i = 1; i <= steps; i++) {
            int nx = from.getX() + Math.round((to.getX() - from.getX()) * (float) i / steps);
            int nz = from.getZ() + Math.round((to.getZ() - from.getZ()) * (float) i / steps);
            Integer ny = null;
            for (int dy : new int[] {0, 1, -1, -2, -3}) {
                if (walkable(level, new BlockPos(nx, cy + dy, nz))) {
                    ny = cy + dy;
                    break;
                }
            }
            if (ny == null) break;
            cy = ny;
            nodes.add(new Node(nx, cy, nz));
        }
        return nodes.size() > 1 || from.equals(to) ? new Path(nodes) : null;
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
