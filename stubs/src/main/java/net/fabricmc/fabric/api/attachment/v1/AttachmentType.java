package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's kind of data attached to a level. */
public record AttachmentType<A>(Identifier identifier, Codec<A> persistenceCodec) {
}
