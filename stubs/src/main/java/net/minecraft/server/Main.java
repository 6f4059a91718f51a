package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.commands.CommandSourceStack;

/**
 * Stand-in for Minecraft's dedicated server start: a console where each typed line is run as a
 * command by the console, which has every permission, until "stop".
 */
public class Main {
    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer();
        server.start();
        CommandSourceStack console = new CommandSourceStack(server, permission -> true, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.getCommands().execute(line, console);
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
        server.stop();
    }
}
