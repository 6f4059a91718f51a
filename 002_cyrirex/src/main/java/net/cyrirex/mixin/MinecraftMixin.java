/*
 * Extends the client pack repository that the game constructor builds with folder sources found
 * under Minecraft Resource Packs in the user's home directory. The wrapped constructor call walks
 * that tree, adds a source for each directory that is not itself a pack, and then builds the
 * repository from the combined list.
 */
package net.cyrirex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.level.validation.DirectoryValidator;
import net.cyrirex.Urp;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Minecraft.class)
public class MinecraftMixin {

	/**
	 * Display names become the pack name followed by the pack.source.urp label, styled aqua, and
	 * every added source shares this one pack source.
	 */
	@Final
	@Unique
	private static final PackSource PACK_SOURCE = PackSource.create(packDescription ->
			Component.translatable("pack.nameAndSource", packDescription, Component.translatable("pack.source.urp"))
					.withStyle(ChatFormatting.AQUA),
			true
	);

	/**
	 * Resolved once, at class load, from the user.home system property.
	 */
	@Final
	@Unique
	private static final Path USER_PACKS_PATH = Path.of(System.getProperty("user.home")).resolve("Minecraft Resource Packs");

	/**
	 * Each source scans one folder for client resource packs; its validator's matcher accepts a
	 * path only when it equals that folder.
	 */
	@Unique
	RepositorySource makeRepositorySource(Path path) {
		return new FolderRepositorySource(
				path,
				PackType.CLIENT_RESOURCES,
				MinecraftMixin.PACK_SOURCE,
				new DirectoryValidator(dirPath -> dirPath.equals(path))
		);
	}

	@WrapOperation(method = "<init>", at = @At(value = "NEW", target = "([Lnet/minecraft/server/packs/repository/RepositorySource;)Lnet/minecraft/server/packs/repository/PackRepository;"))
	PackRepository ubiquitousResourcePacks$addRepositorySource(RepositorySource[] sources, Operation<PackRepository> original) {
		// Copied into a mutable list so the game's own sources stay first and the new ones are
		// appended after them.
		final ArrayList<RepositorySource> newSources = new ArrayList<>(List.of(sources));

		try {
			// Every directory below the user packs folder that is not itself a pack becomes its own pack source
			Files.walkFileTree(USER_PACKS_PATH, new SimpleFileVisitor<>() {
				@Override
				public @NonNull FileVisitResult preVisitDirectory(@NonNull Path path, @NonNull BasicFileAttributes attrs) {
					if (path == USER_PACKS_PATH) {
						Urp.log.info("Adding root RepositorySource {}", USER_PACKS_PATH);
						newSources.add(makeRepositorySource(USER_PACKS_PATH));
						return FileVisitResult.CONTINUE;
					}

					// A directory holding pack.mcmeta is a pack, so its subtree is skipped; the
					// source for its parent folder lists it instead.
					if (Files.exists(path.resolve("pack.mcmeta"))) {
						Urp.log.info("Directory {} is a Resource Pack, skipping", path.getFileName());
						return FileVisitResult.SKIP_SUBTREE;
					}

					Urp.log.info("Adding new RepositorySource {}", path);
					newSources.add(makeRepositorySource(path));
					return FileVisitResult.CONTINUE;
				}

				@Override
				public @NonNull FileVisitResult visitFileFailed(@NonNull Path path, @NonNull IOException exc) {
					// An unreadable entry is only logged, so one bad folder does not stop the scan
					// of the rest.
					Urp.log.info("Failed to check directory {}", path);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Wrapping the array in an Object array passes it as the single constructor argument
		// instead of spreading it as varargs.
		return original.call(new Object[] {newSources.toArray(new RepositorySource[0])});
	}
}
