package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.validation.DirectoryValidator;

/** Stand-in for Minecraft's folder of packs: each sub-folder holding pack.mcmeta and each .zip is a pack. */
public class FolderRepositorySource implements RepositorySource {
    private final Path folder;
    private final PackSource packSource;

    public FolderRepositorySource(Path folder, PackType packType, PackSource packSource, DirectoryValidator validator) {
        this.folder = folder;
        // The pack type and validator are ignored, while Minecraft uses the validator to reject
        // symbolic links it does not allow.
        this.packSource = packSource;
    }

    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> entries = Files.list(folder)) {
            entries.filter(entry -> Files.exists(entry.resolve("pack.mcmeta")) || entry.toString().endsWith(".zip")).sorted().forEach(entry -> {
                String name = entry.getFileName().toString();
                onLoad.accept(new Pack("file/" + name, packSource.decorate(Component.literal(name))));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
