package net.fabricmc.fabric.api.datagen.v1;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.HolderLookup;

/**
 * Stand-in for Fabric API's data generator. Its main runs each mod's fabric-datagen entrypoints,
 * and each provider writes its files into the output folder given as the first argument.
 */
public class FabricDataGenerator {
    private final FabricPackOutput output;

    private FabricDataGenerator(FabricPackOutput output) {
        this.output = output;
    }

    public Pack createPack() {
        return new Pack();
    }

    public class Pack {
        public void addProvider(BiFunction<FabricPackOutput, CompletableFuture<HolderLookup.Provider>, FabricLanguageProvider> factory) {
            try {
                // The provider runs at once, as it is added, unlike Fabric API, which collects
                // providers and runs them after the entrypoints.
                factory.apply(output, CompletableFuture.completedFuture(new HolderLookup.Provider() {
                })).run();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void main(String[] args) {
        for (JsonObject mod : FabricLoader.MODS) {
            FabricDataGenerator generator = new FabricDataGenerator(new FabricPackOutput(Path.of(args[0]), mod.get("id").getAsString()));
            FabricLoader.entrypoints(mod, "fabric-datagen", DataGeneratorEntrypoint.class).forEach(entrypoint -> entrypoint.onInitializeDataGenerator(generator));
        }
    }
}
