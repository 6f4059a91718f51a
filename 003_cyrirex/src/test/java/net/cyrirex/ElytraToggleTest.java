/*
 * Runs elytra-toggle command lines through the server's dispatcher with two sources that add each
 * message's text to one shared list: a console whose permission check always passes and a player
 * whose check always fails. Tests read that list, the return value and the TOGGLE_ELYTRA and
 * TOGGLE_ROCKET attachments on each level. JUnit makes a new instance for each test, so each test
 * gets a fresh server and message list, and start() only starts the server.
 */
package net.cyrirex;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ElytraToggleTest {
    MinecraftServer server = new MinecraftServer();
    List<String> messages = new ArrayList<>();
    CommandSourceStack console = new CommandSourceStack(server, permission -> true, message -> messages.add(message.toString()));
    CommandSourceStack player = new CommandSourceStack(server, permission -> false, message -> messages.add(message.toString()));

    @BeforeEach
    void start() {
        server.start();
    }

    int run(CommandSourceStack source, String line) throws CommandSyntaxException {
        // Returns the command's result; a line that does not reach a node with a command throws
        // CommandSyntaxException.
        return server.getCommands().execute(line, source);
    }

    boolean noFlagSet() {
        for (ServerLevel level : server.getAllLevels()) {
            // The null default tells an absent attachment apart from one set to either true or
            // false.
            if (level.getAttachedOrElse(ElytraToggle.TOGGLE_ELYTRA, null) != null || level.getAttachedOrElse(ElytraToggle.TOGGLE_ROCKET, null) != null) return false;
        }
        return true;
    }

    @Test
    void helpAndIncompleteCommandsPrintHelp() throws CommandSyntaxException {
        // The bare command, help, and lines missing the level are each expected to return 1 and
        // print the same four help lines.
        for (String line : List.of("elytra-toggle", "elytra-toggle help", "elytra-toggle elytra", "elytra-toggle elytra true", "elytra-toggle rocket false")) {
            messages.clear();
            assertEquals(1, run(console, line));
            assertEquals(4, messages.size(), line);
            assertEquals("/elytra-toggle help - runs this command.", messages.get(0));
        }
    }

    @Test
    void levelsListsEachLevelAndWhatIsDisabled() throws CommandSyntaxException {
        server.getLevel(Level.NETHER).setAttached(ElytraToggle.TOGGLE_ELYTRA, false);
        server.getLevel(Level.END).setAttached(ElytraToggle.TOGGLE_ELYTRA, false);
        server.getLevel(Level.END).setAttached(ElytraToggle.TOGGLE_ROCKET, false);
        // Rockets set to true count as enabled, so the overworld line lists nothing disabled.
        server.overworld().setAttached(ElytraToggle.TOGGLE_ROCKET, true);
        run(console, "elytra-toggle levels");
        assertEquals(List.of("Levels:", "minecraft:overworld", "minecraft:the_nether - elytra disabled", "minecraft:the_end - elytra disabled - rockets disabled"), messages);
    }

    @Test
    void elytraAndRocketSetTheLevelsFlag() throws CommandSyntaxException {
        ServerLevel nether = server.getLevel(Level.NETHER);
        // The level id is quoted because an unquoted word stops at the colon and fails to parse.
        assertEquals(1, run(console, "elytra-toggle elytra false \"minecraft:the_nether\""));
        assertFalse(nether.getAttachedOrElse(ElytraToggle.TOGGLE_ELYTRA, true));
        run(console, "elytra-toggle rocket false \"minecraft:the_nether\"");
        // Re-enabling elytras leaves the rocket flag at false.
        run(console, "elytra-toggle elytra true \"minecraft:the_nether\"");
        assertTrue(nether.getAttachedOrElse(ElytraToggle.TOGGLE_ELYTRA, false));
        assertFalse(nether.getAttachedOrElse(ElytraToggle.TOGGLE_ROCKET, true));
        assertEquals(List.of("Disabled elytras in minecraft:the_nether", "Disabled rockets in minecraft:the_nether", "Enabled elytras in minecraft:the_nether"), messages);
    }

    @Test
    void unknownOrUnquotedLevelSetsNothing() throws CommandSyntaxException {
        // An unknown but well-formed level parses, returns 0 and prints a red error.
        assertEquals(0, run(console, "elytra-toggle rocket false \"minecraft:moon\""));
        assertEquals(List.of("[RED] Level not found. Run /elytra-toggle help"), messages);
        // Without quotes the colon makes the string argument fail, so the line throws.
        assertThrows(CommandSyntaxException.class, () -> run(console, "elytra-toggle elytra false minecraft:the_nether"));
        assertTrue(noFlagSet());
    }

    @Test
    void nonAdminIsNotOfferedElytraOrRocket() throws CommandSyntaxException {
        // The player's failing permission check hides the elytra and rocket nodes, so these lines
        // do not parse at all.
        assertThrows(CommandSyntaxException.class, () -> run(player, "elytra-toggle elytra false \"minecraft:overworld\""));
        assertThrows(CommandSyntaxException.class, () -> run(player, "elytra-toggle rocket false \"minecraft:overworld\""));
        assertTrue(noFlagSet());
        assertEquals(1, run(player, "elytra-toggle help"));
        assertEquals(1, run(player, "elytra-toggle levels"));
        // Eight messages: four help lines, then "Levels:" and the three levels with nothing
        // disabled.
        assertEquals(8, messages.size());
    }
}
