package net.minecraft.client.main;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.Pack;

/** Stand-in for Minecraft's client start: runs the mods' main entrypoints, builds the client and prints its packs as the pack screen lists them. */
public class Main {
    public static void main(String[] args) {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        for (Pack pack : new Minecraft().getResourcePackRepository().getAvailablePacks()) System.out.println(pack.id() + ": " + pack.title());
    }
}
