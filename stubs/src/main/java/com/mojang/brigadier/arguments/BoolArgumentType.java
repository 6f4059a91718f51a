package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Replacement for Brigadier's boolean argument: true or false. */
public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    @Override
    public Boolean parse(String word) throws CommandSyntaxException {
        // A quoted "true" fails here, while Brigadier's readBoolean accepts quoted strings.
        if (!word.equals("true") && !word.equals("false"))
            throw new CommandSyntaxException("Invalid boolean, expected true or false but found " + word);
        return word.equals("true");
    }
}
