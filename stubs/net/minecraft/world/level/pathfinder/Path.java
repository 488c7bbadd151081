// Stand-in for Minecraft's Path: the nodes to walk, and how far along the walk is.
package net.minecraft.world.level.pathfinder;

import java.util.List;

public class Path {
    private final List<Node> nodes;
    private int next;

    public Path(List<Node> nodes) {
        this.nodes = nodes;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public Node getNode(int i) {
        return nodes.get(i);
    }

    public int getNextNodeIndex() {
        return next;
    }

    public void advance() {
        next++;
    }

    public boolean isDone() {
        return next >= nodes.size();
    }
}
