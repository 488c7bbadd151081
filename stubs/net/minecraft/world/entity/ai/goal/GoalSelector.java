// Stand-in for Minecraft's GoalSelector: runs, each tick, the usable goals in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.Map;
import java.util.TreeMap;
import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final Map<Integer, List<Goal>> goals = new TreeMap<>();

    public void addGoal(int priority, Goal goal) {
        goals.computeIfAbsent(priority, p -> new ArrayList<>()).add(goal);
    }

    public void tick() {
        for (List<Goal> list : goals.values()) for (Goal g : list) if (g.canUse()) g.tick();
    }
}
