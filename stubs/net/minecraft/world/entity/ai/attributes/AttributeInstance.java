// Stand-in for Minecraft's AttributeInstance: an attribute's base value with its modifiers applied.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private double base;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(double base) {
        this.base = base;
    }

    public double getBaseValue() {
        return base;
    }

    public void setBaseValue(double v) {
        base = v;
    }

    public void addOrReplaceModifier(AttributeModifier m) {
        modifiers.put(m.id(), m);
    }

    public void removeModifier(Identifier id) {
        modifiers.remove(id);
    }

    /** Base plus additions, then each base multiplier, then each total multiplier. */
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double total = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) total += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) total *= 1 + m.amount();
        // The result is not clamped to the attribute's range, as vanilla's ranged attributes are.
        return total;
    }
}
