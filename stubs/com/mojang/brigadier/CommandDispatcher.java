// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and parses and runs input against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
   private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

   /** Adds a root command; registering the same name again replaces the earlier one. */
   public void register(LiteralArgumentBuilder<S> command) {
      // Replaces the earlier tree outright, whereas Brigadier's register merges a same-named
      // literal's children into the existing node.
      roots.put(command.getLiteral(), command);
   }

   /** Parses space-separated input against the tree and runs the command of the last matched node. */
   public int execute(String input, S source) throws CommandSyntaxException {
      StringReader reader = new StringReader(input);
      Map<String, Object> arguments = new HashMap<>();
      ArgumentBuilder<S, ?> node = null;
      while (node == null || reader.canRead()) {
         if (node != null) {
            if (reader.peek() != ' ') {
               throw error("Incorrect argument for command", reader);
            }
            reader.skip();
         }
         node = step(node == null ? new ArrayList<>(roots.values()) : node.getChildren(), node == null, reader, source, arguments);
      }
      if (node.getCommand() == null) {
         throw error("Unknown or incomplete command", reader);
      }
      return node.getCommand().run(new CommandContext<>(source, arguments));
   }

   /** Matches the next word against the children whose requirement passes: literals first, then arguments. */
   private ArgumentBuilder<S, ?> step(List<? extends ArgumentBuilder<S, ?>> children, boolean root, StringReader reader,
         S source, Map<String, Object> arguments) throws CommandSyntaxException {
      int start = reader.getCursor();
      String input = reader.getString();
      for (ArgumentBuilder<S, ?> child : children) {
         if (child instanceof LiteralArgumentBuilder<?> literal && child.getRequirement().test(source)) {
            int end = start + literal.getLiteral().length();
            if (input.startsWith(literal.getLiteral(), start) && (end == input.length() || input.charAt(end) == ' ')) {
               reader.setCursor(end);
               return child;
            }
         }
      }
      CommandSyntaxException failure = null;
      for (ArgumentBuilder<S, ?> child : children) {
         if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.getRequirement().test(source)) {
            reader.setCursor(start);
            try {
               // Returns the first argument child that parses; Brigadier parses every matching
               // child and prefers a complete parse.
               Object value = argument.getType().parse(reader);
               if (reader.canRead() && reader.peek() != ' ') {
                  throw error("Incorrect argument for command", reader);
               }
               arguments.put(argument.getName(), value);
               return child;
            } catch (CommandSyntaxException e) {
               if (failure == null) {
                  failure = e;
               }
            }
         }
      }
      reader.setCursor(start);
      if (failure != null) {
         throw failure;
      }
      throw error(root || start == input.length() ? "Unknown or incomplete command" : "Incorrect argument for command", reader);
   }

   private static CommandSyntaxException error(String message, StringReader reader) {
      // Quotes the whole input up to the cursor, whereas Brigadier shows at most its last ten
      // characters after an ellipsis.
      return new CommandSyntaxException(message + " at position " + reader.getCursor() + ": "
            + reader.getString().substring(0, reader.getCursor()) + "<--[HERE]");
   }
}
