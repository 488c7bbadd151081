// Stand-in for Minecraft's Component: a literal or translatable text with a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private Style style = Style.EMPTY;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, false, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, true, args);
    }

    public Component withStyle(ChatFormatting color) {
        style = style.withColor(color);
        return this;
    }

    public Component withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    /** The text as shown: a translatable one is looked up and its %s filled with the arguments. */
    public String getString() {
        if (!translatable) return text;
        String format = Language.getInstance().getOrDefault(text);
        StringBuilder out = new StringBuilder();
        int next = 0, at = 0;
        // Only plain %s is filled, in order; Minecraft also accepts positional %1$s and turns %%
        // into %, which this loop leaves as written.
        for (int i = format.indexOf("%s"); i >= 0; i = format.indexOf("%s", at)) {
            out.append(format, at, i);
            Object arg = next < args.length ? args[next++] : "";
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            at = i + 2;
        }
        return out.append(format.substring(at)).toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
