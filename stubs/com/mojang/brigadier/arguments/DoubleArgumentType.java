// Stand-in for Brigadier's DoubleArgumentType: a double argument limited to [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {
   private final double min;
   private final double max;

   private DoubleArgumentType(double min, double max) {
      this.min = min;
      this.max = max;
   }

   public static DoubleArgumentType doubleArg(double min, double max) {
      return new DoubleArgumentType(min, max);
   }

   public static double getDouble(CommandContext<?> context, String name) {
      return context.getArgument(name, Double.class);
   }

   @Override
   public Double parse(StringReader reader) throws CommandSyntaxException {
      double value = reader.readDouble();
      // Out of range, this stub leaves the cursor past the number; Brigadier moves it back to
      // where the number began.
      if (value < min) {
         throw new CommandSyntaxException("Double must not be less than " + min + ", found " + value);
      }
      if (value > max) {
         throw new CommandSyntaxException("Double must not be more than " + max + ", found " + value);
      }
      return value;
   }
}
