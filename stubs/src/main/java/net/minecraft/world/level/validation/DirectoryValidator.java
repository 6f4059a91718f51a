package net.minecraft.world.level.validation;

import java.nio.file.PathMatcher;

/** Stand-in for Minecraft's check of the links in a pack folder; no pack here is a link, so it is kept only. */
public record DirectoryValidator(PathMatcher symlinkTargetAllowList) {
}
