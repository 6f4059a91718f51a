/*
 * Registers the /elytra-toggle command tree, which lets admins store a per-level elytra flag and
 * rocket flag and lets anyone list levels with their flags. Brigadier sends each full command path
 * to one handler. The two setters look up the typed level name against the server's levels and
 * write a Boolean attachment on that level. The listing reads the same two attachments and treats
 * a missing value as enabled. Any incomplete path prints the help text.
 */
package net.cyrirex;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.Level;

public class ElytraCommands {
    /**
     * This must run before the server fires command registration, which is why
     * ElytraToggle.onInitialize calls it.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Only a path with both the boolean and the level arguments reaches a setter. Shorter
            // paths fall back to help. The requires checks hide the elytra and rocket branches
            // from non-admins. The level uses StringArgumentType.string(), so a name containing a
            // colon must be quoted, as in "minecraft:the_nether".
            dispatcher.register(Commands.literal("elytra-toggle")
                    .executes(ElytraCommands::help)
                    .then(Commands.literal("help")
                            .executes(ElytraCommands::help))
                    .then(Commands.literal("levels")
                            .executes(ElytraCommands::getLevels))
                    .then(Commands.literal("elytra")
                            .requires(e -> e.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
                            .executes(ElytraCommands::help)
                            .then(Commands.argument("boolean", BoolArgumentType.bool())
                                    .executes(ElytraCommands::help)
                                    .then(Commands.argument("level", StringArgumentType.string())
                                            .executes(ElytraCommands::setElytra))))
                    .then(Commands.literal("rocket")
                            .requires(e -> e.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
                            .executes(ElytraCommands::help)
                            .then(Commands.argument("boolean", BoolArgumentType.bool())
                                    .executes(ElytraCommands::help)
                                    .then(Commands.argument("level", StringArgumentType.string())
                                            .executes(ElytraCommands::setRocket)))));
        });
    }

    private static int getLevels(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSystemMessage(Component.literal("Levels:"));
        // A suffix is added only when a flag is explicitly false, so a level with nothing stored
        // prints just its identifier. A nether level with elytras set false prints
        // "minecraft:the_nether - elytra disabled".
        context.getSource().levels().forEach(l -> context.getSource().sendSystemMessage(Component.literal(l.identifier().toString() + (context.getSource().getServer().getLevel(l).getAttachedOrElse(ElytraToggle.TOGGLE_ELYTRA, true) ? "" : " - elytra disabled") + (context.getSource().getServer().getLevel(l).getAttachedOrElse(ElytraToggle.TOGGLE_ROCKET, true) ? "" : " - rockets disabled"))));
        return 1;
    }

    private static int setElytra(CommandContext<CommandSourceStack> context) {
        // The map of identifier strings to level keys is rebuilt on every call. Matching is exact,
        // so "the_nether" without its namespace is rejected.
        HashMap<String, ResourceKey<Level>> levels = new HashMap<>();
        context.getSource().levels().forEach(l -> levels.put(l.identifier().toString(), l));

        String userLevel = context.getArgument("level", String.class);
        if (!levels.containsKey(userLevel)) {
            context.getSource().sendFailure(Component.literal("Level not found. Run /elytra-toggle help"));
            // Returning 0 reports the command as unsuccessful to Brigadier.
            return 0;
        }
        boolean userToggle = context.getArgument("boolean", Boolean.class);
        // Setting true stores an explicit true rather than clearing the attachment. The listing
        // shows the two cases the same way.
        context.getSource().getServer().getLevel(levels.get(userLevel)).setAttached(ElytraToggle.TOGGLE_ELYTRA, userToggle);
        context.getSource().sendSystemMessage(Component.literal((userToggle ? "Enabled" : "Disabled") + " elytras in " + userLevel));
        return 1;
    }

    /**
     * Same flow as setElytra, but it writes TOGGLE_ROCKET.
     */
    private static int setRocket(CommandContext<CommandSourceStack> context) {
        HashMap<String, ResourceKey<Level>> levels = new HashMap<>();
        context.getSource().levels().forEach(l -> levels.put(l.identifier().toString(), l));

        String userLevel = context.getArgument("level", String.class);
        if (!levels.containsKey(userLevel)) {
            context.getSource().sendFailure(Component.literal("Level not found. Run /elytra-toggle help"));
            return 0;
        }
        boolean userToggle = context.getArgument("boolean", Boolean.class);
        context.getSource().getServer().getLevel(levels.get(userLevel)).setAttached(ElytraToggle.TOGGLE_ROCKET, userToggle);
        context.getSource().sendSystemMessage(Component.literal((userToggle ? "Enabled" : "Disabled") + " rockets in " + userLevel));
        return 1;
    }

    /**
     * Always returns 1, so the fallback on incomplete paths counts as a successful run.
     */
    private static int help(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSystemMessage(Component.literal("/elytra-toggle help - runs this command."));
        context.getSource().sendSystemMessage(Component.literal("/elytra-toggle levels - get all valid levels and their state."));
        context.getSource().sendSystemMessage(Component.literal("/elytra-toggle elytra {true/false} \"name:dimension\" - enable/disable elytra for a level."));
        context.getSource().sendSystemMessage(Component.literal("/elytra-toggle rocket {true/false} \"name:dimension\" - enable/disable rockets for a level."));
        return 1;
    }
}
