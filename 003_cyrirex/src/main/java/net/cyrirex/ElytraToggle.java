/*
 * Mod entry point that declares two persistent Boolean attachment types under the mod namespace,
 * serialized with Codec.BOOL, and registers the commands that read and write them.
 */
package net.cyrirex;

import com.mojang.serialization.Codec;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;

public class ElytraToggle implements ModInitializer {
    public final static String MOD_ID = "elytra-toggle";
    /**
     * Both types are registered during static initialization when the class loads, before
     * onInitialize runs.
     */
    public final static AttachmentType<Boolean> TOGGLE_ELYTRA = AttachmentRegistry.createPersistent(Identifier.fromNamespaceAndPath(MOD_ID, "toggle_elytra"), Codec.BOOL);
    public final static AttachmentType<Boolean> TOGGLE_ROCKET = AttachmentRegistry.createPersistent(Identifier.fromNamespaceAndPath(MOD_ID, "toggle_rocket"), Codec.BOOL);

    @Override
    public void onInitialize() {
        ElytraCommands.init();
    }
}
