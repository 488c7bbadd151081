// Stand-in for Minecraft's GameRules: rule values by rule.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Rule<Boolean> MOB_GRIEFING = new Rule<>("mobGriefing", true);
    private final Map<Rule<?>, Object> values = new HashMap<>();

    public record Rule<T>(String name, T defaultValue) {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Rule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(Rule<T> rule, T value) {
        values.put(rule, value);
    }
}
