package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's resource pack, as the pack screen lists it. */
public record Pack(String id, Component title) {
}
