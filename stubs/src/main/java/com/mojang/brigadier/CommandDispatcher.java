package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for Brigadier's dispatcher: walks the registered command tree word by word (a quoted
 * string is one word) through the nodes the source may use, and runs the command of the last.
 */
public class CommandDispatcher<S> {
    private static final Pattern WORD = Pattern.compile("\"[^\"]*\"|\\S+");
    private final List<ArgumentBuilder<S, ?>> commands = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        commands.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = commands;
        ArgumentBuilder<S, ?> node = null;
        for (Matcher word = WORD.matcher(input); word.find(); children = node.getArguments()) {
            node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                // A word that a child's argument type rejects throws at once, without trying later
                // siblings; Brigadier itself tries every child and throws only if none of them
                // parses.
                if (child.getRequirement().test(source) && child.parse(word.group(), arguments)) {
                    node = child;
                    break;
                }
            }
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
