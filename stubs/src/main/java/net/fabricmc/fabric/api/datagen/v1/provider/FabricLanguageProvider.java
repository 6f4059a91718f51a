package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricPackOutput;
import net.minecraft.core.HolderLookup;

/** Stand-in for Fabric API's language provider: writes assets/<mod id>/lang/<code>.json. */
public abstract class FabricLanguageProvider {
    private final FabricPackOutput output;
    private final String languageCode;
    private final CompletableFuture<HolderLookup.Provider> registryLookup;

    protected FabricLanguageProvider(FabricPackOutput output, String languageCode, CompletableFuture<HolderLookup.Provider> registryLookup) {
        this.output = output;
        this.languageCode = languageCode;
        this.registryLookup = registryLookup;
    }

    public abstract void generateTranslations(HolderLookup.Provider registryLookup, TranslationBuilder translationBuilder);

    public interface TranslationBuilder {
        void add(String key, String value);
    }

    public void run() throws IOException {
        Map<String, String> translations = new TreeMap<>();
        // A repeated key silently replaces the earlier value here, while Fabric API's translation
        // builder throws on a duplicate key.
        generateTranslations(registryLookup.join(), translations::put);
        Path file = output.path().resolve("assets/" + output.modId() + "/lang/" + languageCode + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(translations) + "\n");
    }
}
