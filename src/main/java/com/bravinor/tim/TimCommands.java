/*
 * Builds the /tim command tree, usable only at gamemaster permission level. Each subcommand is
 * sent to TimManager or to the current TimEntity. Every handler returns 1 on success and 0 on
 * failure, reporting back through sendSuccess or sendFailure. "dismiss" and "leave" share one
 * handler. minutes() formats visit lengths, and thisVisit() adds the time left only while Tim is
 * present and not removed.
 */
package com.bravinor.tim;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /tim} - operator commands to summon, dismiss, roll, bomb and set the visit length.
 */
public final class TimCommands {
   private TimCommands() {
   }

   public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
      // Plain "summon" targets the player running it. getPlayerOrException makes it fail when run
      // from the console. The visit argument is limited to 0.5 to 1440 minutes (30 seconds to a
      // day), and Brigadier rejects values outside that range before any handler runs.
      dispatcher.register(Commands.literal("tim")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))

            .then(Commands.literal("summon")
                  .executes(c -> summon(c, c.getSource().getPlayerOrException()))
                  .then(Commands.argument("player", EntityArgument.player())
                        .executes(c -> summon(c, EntityArgument.getPlayer(c, "player")))))

            .then(Commands.literal("dismiss").executes(TimCommands::dismiss))
            .then(Commands.literal("leave").executes(TimCommands::dismiss))
            .then(Commands.literal("roll").executes(TimCommands::roll))
            .then(Commands.literal("bomb").executes(TimCommands::bomb))

            .then(Commands.literal("visit")
                  .executes(TimCommands::visitLength)
                  .then(Commands.argument("minutes", DoubleArgumentType.doubleArg(0.5, 1440))
                        .executes(c -> setVisitLength(c, DoubleArgumentType.getDouble(c, "minutes"))))));
   }

   /**
    * The target is either the player running the command or the named player. A false result from
    * TimManager.summon is shown as having nowhere to stand.
    */
   private static int summon(CommandContext<CommandSourceStack> c, ServerPlayer player) throws CommandSyntaxException {
      // Only one Tim at a time. A second summon fails instead of replacing him. A removed entity
      // may still be returned, so it counts as absent.
      if (TimManager.current() != null && !TimManager.current().isRemoved()) {
         c.getSource().sendFailure(Component.literal("Tim is already here."));
         return 0;
      }
      if (!TimManager.summon(player, true)) {
         c.getSource().sendFailure(Component.literal("Tim couldn't find anywhere to stand."));
         return 0;
      }
        // Passing true also broadcasts the message to other operators.
        c.getSource().sendSuccess(() -> Component.literal("Tim is visiting " + player.getGameProfile().name() + "."), true);
      return 1;
   }

   /**
    * Like summon, this treats a removed entity the same as no Tim. bombSoon only asks the current
    * Tim to place a bomb.
    */
   private static int bomb(CommandContext<CommandSourceStack> c) {
      TimEntity tim = TimManager.current();
      if (tim == null || tim.isRemoved()) {
         c.getSource().sendFailure(Component.literal("Tim isn't here."));
         return 0;
      }
      tim.bombSoon();
        c.getSource().sendSuccess(() -> Component.literal("Tim's off to set down a troll bomb."), true);
      return 1;
   }

   private static int dismiss(CommandContext<CommandSourceStack> c) {
      // TimManager.dismiss returning false is reported as Tim being absent.
      if (!TimManager.dismiss()) {
         c.getSource().sendFailure(Component.literal("Tim isn't here."));
         return 0;
      }
        c.getSource().sendSuccess(() -> Component.literal("Tim left."), true);
      return 1;
   }

   private static int roll(CommandContext<CommandSourceStack> c) {
      // r is the value just rolled, and a negative tick count means no visit today. For example,
      // 18000 ticks is 18000 / 20 / 60 = 15 min. 500 ticks rounds to 0, which Math.max lifts to 1
      // min.
      double r = TimManager.roll(c.getSource().getServer());
      long ticks = TimManager.ticksUntilVisit(c.getSource().getServer());
        String result = ticks < 0 ? "no visit today."
                : "Tim turns up in about " + Math.max(1, Math.round(ticks / 20.0 / 60.0)) + " min.";
        c.getSource().sendSuccess(() -> Component.literal(String.format(
                "Rolled %.2f against %.2f: %s", r, TimManager.chancePerDay(), result)), true);
      // A day without a visit returns 0, so the command counts as failed.
      return ticks < 0 ? 0 : 1;
   }

   private static int visitLength(CommandContext<CommandSourceStack> c) {
        // Reads the configured length and adds the time left on the current visit, if there is
        // one. Passing false keeps this read-only query out of operator broadcasts.
        c.getSource().sendSuccess(() -> Component.literal(
                "Tim's visits last " + minutes(TimManager.config().visitMinutes) + "." + thisVisit()), false);
      return 1;
   }

   private static int setVisitLength(CommandContext<CommandSourceStack> c, double minutes) {
      // The message repeats the requested minutes rather than reading back the stored setting.
      TimManager.setVisitMinutes(minutes);
        c.getSource().sendSuccess(() -> Component.literal(
                "Tim's visits now last " + minutes(minutes) + "." + thisVisit()), true);
      return 1;
   }

   /** How much of the visit in progress is left, or nothing if Tim isn't here. */
   private static String thisVisit() {
      TimEntity tim = TimManager.current();
      if (tim == null || tim.isRemoved()) {
         return "";
      }
      // Ticks become minutes. For example, 3000 ticks / 20 / 60 = 2.5, shown as "2.5 min".
      return " This one has " + minutes(tim.visitTicksLeft() / 20.0 / 60.0) + " left.";
   }

   /** "10 min" without the ".0" for whole minutes, and whole seconds under a minute. */
   private static String minutes(double minutes) {
      // Under a minute the value is shown in seconds: 0.5 gives 30 s. Anything that would round to
      // 0 s is shown as 1 s.
      if (minutes < 1) {
         return Math.max(1, Math.round(minutes * 60)) + " s";
      }
      // A whole value like 10.0 prints as "10 min". Others keep one decimal, so 2.5 prints as "2.5
      // min". Locale.ROOT keeps the decimal point a dot whatever the server's locale.
      return (minutes == Math.rint(minutes) ? String.valueOf((long) minutes) : String.format(Locale.ROOT, "%.1f", minutes)) + " min";
   }
}
