package net.minecraft.server.permissions;

/** Stand-in for Minecraft's permissions of a command source. */
public interface PermissionSet {
    boolean hasPermission(Permissions permission);
}
