package net.minecraft.commands;

import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's command source: its server, its permissions and where its messages go. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, PermissionSet permissions, Consumer<Component> output) {
        this.server = server;
        this.permissions = permissions;
        this.output = output;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Set<ResourceKey<Level>> levels() {
        return server.levelKeys();
    }

    public void sendSystemMessage(Component message) {
        output.accept(message);
    }

    public void sendFailure(Component message) {
        output.accept(message.withStyle(ChatFormatting.RED));
    }
}
