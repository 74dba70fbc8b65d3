// Stand-in for Brigadier's StringArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// word(): one space-free word; greedyString(): the rest of the line, spaces included.
public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Empty values throw, and words end only at spaces; Brigadier accepts empty values and
        // stops words at most punctuation.
        String value = greedy ? reader.readRemaining() : reader.readWord();
        if (value.isEmpty()) throw reader.error("Expected string");
        return value;
    }
}
