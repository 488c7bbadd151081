// Stand-in for Brigadier's StringReader: a cursor over command input that argument types read from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
   private final String string;
   private int cursor;

   public StringReader(String string) {
      this.string = string;
   }

   public String getString() {
      return string;
   }

   public int getCursor() {
      return cursor;
   }

   public void setCursor(int cursor) {
      this.cursor = cursor;
   }

   public boolean canRead() {
      return cursor < string.length();
   }

   public char peek() {
      return string.charAt(cursor);
   }

   public void skip() {
      cursor++;
   }

   public void skipWhitespace() {
      while (canRead() && Character.isWhitespace(peek())) {
         skip();
      }
   }

   /** Reads a run of letters, digits and _ - . + (possibly empty). */
   public String readUnquotedString() {
      int start = cursor;
      while (canRead() && isUnquotedChar(peek())) {
         skip();
      }
      return string.substring(start, cursor);
   }

   /** Reads a run of digits, '.' and '-' as a double. */
   public double readDouble() throws CommandSyntaxException {
      int start = cursor;
      while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) {
         skip();
      }
      String number = string.substring(start, cursor);
      if (number.isEmpty()) {
         // Both errors carry only a plain message, unlike Brigadier's reader, which builds them
         // from its built-in exception types with the reader as context, so the text differs.
         throw new CommandSyntaxException("Expected double at position " + start);
      }
      try {
         return Double.parseDouble(number);
      } catch (NumberFormatException e) {
         cursor = start;
         throw new CommandSyntaxException("Invalid double '" + number + "'");
      }
   }

   private static boolean isUnquotedChar(char c) {
      return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
   }
}
