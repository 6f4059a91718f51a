package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Replacement for Brigadier's command: what runs when a typed line ends at its node. */
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
