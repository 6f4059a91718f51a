package com.mojang.brigadier.exceptions;

/** Replacement for Brigadier's error for a typed line that does not parse. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
