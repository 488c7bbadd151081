// Stand-in for Brigadier's ArgumentType: turns the text at a reader's cursor into an argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
   T parse(StringReader reader) throws CommandSyntaxException;
}
