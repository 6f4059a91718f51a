package net.minecraft.server.permissions;

/** Stand-in for Minecraft's permissions, the one used here. */
public enum Permissions {
    COMMANDS_ADMIN
}
