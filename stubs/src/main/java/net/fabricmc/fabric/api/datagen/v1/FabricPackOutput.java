package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

/** Stand-in for Fabric API's pack output: the output folder and the mod whose files go there. */
public record FabricPackOutput(Path path, String modId) {
}
