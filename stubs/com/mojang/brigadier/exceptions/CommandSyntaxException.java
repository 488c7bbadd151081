// Stand-in for Brigadier's CommandSyntaxException: thrown with a readable message for unknown or bad command input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
   private static final long serialVersionUID = 1L;

   public CommandSyntaxException(String message) {
      super(message);
   }
}
