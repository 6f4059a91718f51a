package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and creates the
 * entrypoints it names. The config folder is config/ under the working directory.
 */
public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public static final List<JsonObject> MODS = readAll("fabric.mod.json");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config");
    }

    /**
     * Each call builds fresh instances, where Fabric Loader reuses one instance per entrypoint.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        MODS.forEach(mod -> entrypoints.addAll(entrypoints(mod, key, type)));
        return entrypoints;
    }

    /** Creates the entrypoints of one mod under the given key. */
    public static <T> List<T> entrypoints(JsonObject mod, String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(key)) {
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                try {
                    // Only plain class-name strings are taken here, while Fabric Loader also
                    // accepts entries in the object form with a value and an adapter.
                    entrypoints.add(Class.forName(name.getAsString()).asSubclass(type).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }

    /** Every JSON resource of that name on the class path. */
    public static List<JsonObject> readAll(String resource) {
        List<JsonObject> all = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(resource))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    all.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return all;
    }
}
