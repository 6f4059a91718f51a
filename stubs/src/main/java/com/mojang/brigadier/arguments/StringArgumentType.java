package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Replacement for Brigadier's string argument: a quoted string, or an unquoted word of letters,
 * digits and _-.+ only, so a colon ends it.
 */
public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.length() > 1 && word.startsWith("\"") && word.endsWith("\"")) return word.substring(1, word.length() - 1);
        if (!word.matches("[0-9A-Za-z_.+-]+"))
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data: " + word);
        return word;
    }
}
