package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.level.validation.DirectoryValidator;

/** Stand-in for Minecraft's client: only its resource packs, from resourcepacks/ under the working directory. */
public class Minecraft {
    private final PackRepository resourcePackRepository;

    public Minecraft() {
        // Only folder packs are listed, while Minecraft's client also offers its built-in vanilla
        // pack.
        resourcePackRepository = new PackRepository(new FolderRepositorySource(Path.of("resourcepacks"), PackType.CLIENT_RESOURCES, PackSource.DEFAULT, new DirectoryValidator(path -> true)));
        resourcePackRepository.reload();
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }
}
