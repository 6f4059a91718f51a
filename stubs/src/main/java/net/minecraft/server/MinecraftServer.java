package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in for Minecraft's server: the overworld, the nether and the end, its commands, and the
 * Fabric events of its start, ticks and stop. The mods' main entrypoints run once, before any
 * server starts, as Fabric Loader runs them.
 */
public class MinecraftServer {
    static {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private CommandDispatcher<CommandSourceStack> commands;

    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(key));
    }

    public void start() {
        commands = new CommandDispatcher<>();
        // Registry access and environment are null here; Fabric API passes real values.
        CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(commands, null, null));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(this));
    }

    /** One game tick: each level's time goes on by one, then the tick event fires. */
    public void tick() {
        levels.values().forEach(ServerLevel::tickTime);
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.accept(this));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.accept(this));
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        // Null until start() here; Minecraft's server has its commands from construction.
        return commands;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }
}
